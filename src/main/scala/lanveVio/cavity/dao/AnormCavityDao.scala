/*
 * Reads cavities from the inst_cavites table with Anorm, opening a connection for each call and
 * mapping rows through Cavity.parser.
 */
package lanveVio.cavity.dao

import lanveVio.cavity.model.Cavity
import javax.inject.Inject

import play.api.db.Database
import anorm._

class AnormCavityDao @Inject()(database: Database) extends CavityDao {
  override def getAll(): Seq[Cavity] = database.withConnection { implicit c =>
    SQL"""SELECT * from inst_cavites""".as(Cavity.parser.*)
  }

  override def get(installationId: Int): Option[Cavity] = database.withConnection { implicit c =>
    // The interpolated id is sent as a bind parameter; singleOpt returns None for no row and fails
    // if several rows match.
    SQL"""SELECT * from inst_cavites WHERE codeinstallation=$installationId""".as(Cavity.parser.singleOpt)
  }
}
