package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.{AquiferLink, InstallationBorehole, Usage}

@ImplementedBy(classOf[AnormInstallationBoreholeDao])
trait InstallationBoreholeDao {
  def get(id: Int): Option[InstallationBorehole]
  def getAll: Seq[InstallationBorehole]
  /**
   * One row per borehole: its installation id and its first aquifer, if any.
   */
  def getAllBoreholeAquifers(): Seq[AquiferLink]
  /**
   * The usages of the installations that have a borehole.
   */
  def getAllBoreholeUsages: Seq[Usage]
  def insert(borehole: InstallationBorehole, user: String): Int
  def insert(borehole: InstallationBorehole): Int
  def update(borehole: InstallationBorehole, user: String): Int
  def update(borehole: InstallationBorehole): Int
  def delete(id: Int): Int
}
