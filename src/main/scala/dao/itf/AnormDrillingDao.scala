/*
 * Reads, replaces and deletes the drilling rows of one installation in the forages_foration table.
 * Replacing and deleting each run in one transaction that also records the user and update date on
 * the installation. Replacing first deletes every existing row and then inserts each given
 * drilling.
 */
package dao.itf

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlStringInterpolation
import dao.DrillingDao
import fr.aquasys.utils.AnormStationUtilDao
import model.Drilling
import play.api.db.Database

class AnormDrillingDao @Inject() (database: Database) extends DrillingDao {

  override def get(installationId: Int) : Seq[Drilling] = {
    database.withConnection{ implicit c =>
      SQL"select * FROM forages_foration WHERE codeinstallation = $installationId"
        .as(Drilling.parser.*)
    }
  }

  /**
   * The returned Int is the result of setInstallationUpdateDate, not a count of inserted rows. An
   * empty drillings list leaves the installation with no drillings.
   */
  override def updateAll(installationId: Int, user : String, drillings : Seq[Drilling]) : Int = {
    database.withTransaction { implicit c =>
      deleteAllWithConnection(installationId)
      // Each insert uses the same transactional connection, so a failing insert rolls back the
      // earlier delete as well.
      drillings.map(insert)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  override def deleteAll(installationId: Int, user : String) : Int = {
    database.withTransaction { implicit c =>
      this.deleteAllWithConnection(installationId)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  private def insert(drilling : Drilling)(implicit c : Connection) : Int = {
    SQL"""INSERT INTO forages_foration (codeinstallation, numeroordre, diametre, profondeur, commentaireanalyse)
        VALUES (
           ${drilling.installationId},
           ${drilling.order},
           ${drilling.diameter},
           ${drilling.depth},
           ${drilling.comment}
        )""".executeUpdate()
  }

  /**
   * Takes an open connection so that callers can run the delete inside their own transaction. It
   * returns the number of rows deleted.
   */
  override def deleteAllWithConnection(installationId: Int)(implicit c : Connection) : Int = {
    SQL"DELETE FROM forages_foration WHERE codeinstallation = $installationId".executeUpdate()
  }
}
