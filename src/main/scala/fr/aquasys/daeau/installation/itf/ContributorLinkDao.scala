/*
 * Contract for reading, clearing and replacing the contributor links of an installation; Guice
 * injects AnormContributorLinkDao unless another binding is given.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.ContributorLink

@ImplementedBy(classOf[AnormContributorLinkDao])
trait ContributorLinkDao {
  def get(installationId: Int): Seq[ContributorLink]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, contributorLinks: Seq[ContributorLink]): Int
}
