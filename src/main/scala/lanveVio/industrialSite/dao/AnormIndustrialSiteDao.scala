/*
 * Reads industrial sites from inst_sites_indus with Anorm, opening a connection for each call and
 * mapping every row through IndustrialSite.parser.
 */
package lanveVio.industrialSite.dao

import lanveVio.industrialSite.model.IndustrialSite
import javax.inject.Inject

import play.api.db.Database
import anorm._

class AnormIndustrialSiteDao @Inject()(database: Database) extends IndustrialSiteDao {
  override def getAll(): Seq[IndustrialSite] = database.withConnection { implicit c =>
    SQL"""SELECT * from inst_sites_indus""".as(IndustrialSite.parser.*)
  }

  override def get(installationId: Int): Option[IndustrialSite] = database.withConnection { implicit c =>
    // The interpolated id is sent as a bind parameter; no row gives None, and more than one row
    // makes singleOpt fail.
    SQL"""SELECT * from inst_sites_indus WHERE codeinstallation=$installationId""".as(IndustrialSite.parser.singleOpt)
  }
}
