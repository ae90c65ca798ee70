/*
 * Keeps an installation's usages in inst_usages. get reads them, updateAll replaces them and
 * deleteAll clears them. Each writer runs in one transaction that ends with
 * setInstallationUpdateDate and returns that call's result.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlStringInterpolation
import fr.aquasys.daeau.installation.model.Usage
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormUsageDao @Inject() (database: Database) extends UsageDao {

  override def get(installationId: Int): Seq[Usage] = {
    database.withConnection { implicit c =>
      SQL"select * FROM inst_usages WHERE codeinstallation = $installationId".as(Usage.parser.*)
    }
  }

  override def updateAll(installationId: Int, user: String, usages: Seq[Usage]): Int = {
    database.withTransaction { implicit c =>
      // Deleting before inserting means a usage passed again is not duplicated, and an empty list
      // just removes all usages. Each row takes its installation id from the Usage itself.
      deleteAllWithConnection(installationId)
      usages.map(insert)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  override def deleteAll(installationId: Int, user: String): Int = {
    database.withTransaction { implicit c =>
      deleteAllWithConnection(installationId)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  private def insert(usage: Usage)(implicit c: Connection): Int = {
    SQL"""INSERT INTO inst_usages (codeinstallation, codeusage)
        VALUES (${usage.installationId}, ${usage.usage})""".executeUpdate()
  }

  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_usages WHERE codeinstallation = $installationId".executeUpdate()
  }
}
