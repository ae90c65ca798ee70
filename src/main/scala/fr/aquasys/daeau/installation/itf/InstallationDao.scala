/*
 * Contract of the installation store, bound by Guice to AnormInstallationDao. It covers reads by
 * filter, by ids or by id, inserts, updates and deletes, and the user-stamped changes of contact,
 * location, merge and code.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import domain.input.GetAllQueryParams
import fr.aquasys.daeau.installation.domain.input.InstallationInput
import fr.aquasys.daeau.installation.domain.output.InstallationsOutput
import fr.aquasys.daeau.installation.model.{Installation, InstallationGeo}

@ImplementedBy(classOf[AnormInstallationDao])
trait InstallationDao {
  def getAll(queryParams: Option[GetAllQueryParams]): Seq[InstallationsOutput]
  def getAllByIds(ids: Seq[Int]): Seq[InstallationsOutput]
  def getAllWithGeoOutput(): Seq[InstallationGeo]
  def getAllJobIds(): Seq[Installation]
  def get(id: Int): Option[Installation]
  def getInstallationTypes(): Seq[Int]
  def exists(code: String): Boolean
  /**
   * @return the id of the new installation and the number of inserted rows
   */
  def insert(installation: InstallationInput): (Int, Int)
  def update(installation: Installation): Int
  def delete(id: Int): Int
  def updateContact(user: String, id: Int, contactCode: Option[Int]): Int
  def updateLocalisation(user: String, id: Int, x: Option[Double], y: Option[Double], projection: Option[Int]): Int
  /**
   * Returns the number of child rows moved to toId, and 0 with no change when fromId equals toId.
   */
  def mergeInstallation(fromId: Int, toId: Int, user: String): Int
  /**
   * Returns 0, with nothing changed, when the installation's current code is not fromCode.
   */
  def changeBssCode(id: Int, fromCode: String, toCode: String, user: String): Int
}
