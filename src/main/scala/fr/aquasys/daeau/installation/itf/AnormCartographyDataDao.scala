/*
 * Stores the ignMap values and comments of each installation in inst_cartographie. Each write
 * deletes all rows of the installation and inserts the given ones in one transaction, so a failure
 * keeps the old rows. Only the forms that take a user stamp the installation's update date.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlStringInterpolation
import fr.aquasys.daeau.installation.model.CartographyData
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormCartographyDataDao @Inject() (database: Database) extends CartographyDataDao {

  override def get(installationId: Int): Seq[CartographyData] = {
    database.withConnection { implicit c =>
      SQL"select * FROM inst_cartographie WHERE codeinstallation = $installationId".as(CartographyData.parser.*)
    }
  }

  override def updateAll(installationId: Int, user: String, cartographyDatas: Seq[CartographyData]): Int = {
    database.withTransaction { implicit c =>
      // Inserted rows take each entry's own installationId. The insert counts are dropped, and the
      // method returns the stamp's result.
      deleteAllWithConnection(installationId)
      cartographyDatas.map(insert)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  override def updateAll(installationId: Int, cartographyDatas: Seq[CartographyData]): Int = {
    database.withTransaction { implicit c =>
      deleteAllWithConnection(installationId)
      // No update date is set here. It returns the rows inserted: three entries give 3, and an
      // empty Seq gives 0 after clearing the installation.
      cartographyDatas.map(insert).sum
    }
  }

  override def deleteAll(installationId: Int, user: String): Int = {
    database.withTransaction { implicit c =>
      deleteAllWithConnection(installationId)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  private def insert(cartographyData: CartographyData)(implicit c: Connection): Int = {
    SQL"""INSERT INTO inst_cartographie (codeinstallation, cartesign, commentaire)
        VALUES (${cartographyData.installationId}, ${cartographyData.ignMap}, ${cartographyData.comment})""".executeUpdate()
  }

  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_cartographie WHERE codeinstallation = $installationId".executeUpdate()
  }
}
