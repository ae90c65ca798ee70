/*
 * Keeps the arrangements of each installation, as a type and an optional value, in
 * inst_amenagements. Both updateAll and deleteAll clear every row of the installation, insert any
 * given rows, then stamp the update date and user, all in one transaction. They return the stamp's
 * result.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlStringInterpolation
import fr.aquasys.daeau.installation.model.Arrangement
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormArrangementDao @Inject() (database: Database) extends ArrangementDao {

  override def get(installationId: Int): Seq[Arrangement] = {
    database.withConnection { implicit c =>
      SQL"select * FROM inst_amenagements WHERE codeinstallation = $installationId".as(Arrangement.parser.*)
    }
  }

  override def updateAll(installationId: Int, user: String, arrangements: Seq[Arrangement]): Int = {
    database.withTransaction { implicit c =>
      // Clearing first makes the call a full replace, so any row left out of arrangements is gone
      // afterwards.
      deleteAllWithConnection(installationId)
      arrangements.map(insert)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  override def deleteAll(installationId: Int, user: String): Int = {
    database.withTransaction { implicit c =>
      deleteAllWithConnection(installationId)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  /**
   * The row's codeinstallation comes from arrangement.installationId, not from the updateAll
   * argument.
   */
  private def insert(arrangement: Arrangement)(implicit c: Connection): Int = {
    SQL"""INSERT INTO inst_amenagements (codeinstallation, typeamenagement, valeur)
        VALUES (${arrangement.installationId}, ${arrangement.arrangementType}, ${arrangement.value})""".executeUpdate()
  }

  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_amenagements WHERE codeinstallation = $installationId".executeUpdate()
  }
}
