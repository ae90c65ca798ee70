/*
 * Reads every row of inst_activites through Anorm, mapping each row with the InstallationActivity
 * parser inside one connection borrowed from the injected Play Database.
 */
package lanveVio.referentials.dao

import javax.inject.Inject

import anorm._
import lanveVio.referentials.model.InstallationActivity
import play.api.db.Database

class AnormInstallationActivityDao @Inject()(database: Database) extends InstallationActivityDao {

  override def getAll(): Seq[InstallationActivity] = {
    database.withConnection { implicit c =>
      SQL"SELECT * from inst_activites".as(InstallationActivity.parser.*)
    }
  }
}
