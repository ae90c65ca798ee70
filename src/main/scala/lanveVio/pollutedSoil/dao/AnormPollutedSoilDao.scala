/*
 * Loads polluted-soil rows from inst_sols_pollues through Anorm, and each call borrows a
 * connection from the injected Play Database for that one query only.
 */
package lanveVio.pollutedSoil.dao

import lanveVio.pollutedSoil.model.PollutedSoil
import javax.inject.Inject
import anorm._
import play.api.db.Database

class AnormPollutedSoilDao @Inject()(database: Database) extends PollutedSoilDao {

  override def getAll(): Seq[PollutedSoil] = {
    database.withConnection { implicit c =>
      SQL"SELECT * from inst_sols_pollues".as(PollutedSoil.parser.*)
    }
  }

  override def get(installationId: Int): Option[PollutedSoil] = {
    database.withConnection { implicit c =>
      // The id is bound as a query parameter, and singleOpt yields None when no row matches and
      // fails when several do.
      SQL"SELECT * from inst_sols_pollues WHERE codeinstallation=$installationId".as(PollutedSoil.parser.singleOpt)
    }
  }
}
