/*
 * Lookup contract for industrial sites, which Guice binds to AnormIndustrialSiteDao unless an
 * explicit binding overrides it.
 */
package lanveVio.industrialSite.dao

import com.google.inject.ImplementedBy
import lanveVio.industrialSite.model.IndustrialSite

@ImplementedBy(classOf[AnormIndustrialSiteDao])
trait IndustrialSiteDao {
  def getAll(): Seq[IndustrialSite]
  def get(installationId: Int): Option[IndustrialSite]
}
