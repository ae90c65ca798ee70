/*
 * Contract for reading, clearing and replacing the aquifer links of an installation; Guice binds
 * it to AnormAquiferLinkDao unless another binding is given.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.AquiferLink

@ImplementedBy(classOf[AnormAquiferLinkDao])
trait AquiferLinkDao {
  def get(installationId: Int): Seq[AquiferLink]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, aquifers: Seq[AquiferLink]): Int
}
