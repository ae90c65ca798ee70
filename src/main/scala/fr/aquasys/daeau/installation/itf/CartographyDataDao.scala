/*
 * Contract for an installation's cartography data, bound by default to AnormCartographyDataDao in
 * Guice. updateAll comes in two overloads, one with a user and one without.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.CartographyData

@ImplementedBy(classOf[AnormCartographyDataDao])
trait CartographyDataDao {
  def get(installationId: Int): Seq[CartographyData]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, cartographyDatas: Seq[CartographyData]): Int
  def updateAll(installationId: Int, cartographyDatas: Seq[CartographyData]): Int
}
