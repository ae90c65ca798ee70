/*
 * Keeps the ordered casing list of each installation in forages_tubages, replacing the whole list
 * on every write within one transaction. The forms that take a user also stamp the installation's
 * update date. The form without a user returns the number of rows inserted instead.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.aquasys.daeau.installation.model.Casing
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormCasingDao @Inject()(database: Database) extends CasingDao {

  override def get(installationId: Int): Seq[Casing] = database.withConnection { implicit c =>
    SQL"SELECT * FROM forages_tubages WHERE codeinstallation = $installationId".as(Casing.parser.*)
  }

  /**
   * Delete, inserts and update date in one transaction. Returns the result of setInstallationUpdateDate.
   */
  override def updateAll(installationId: Int, user: String, casings: Seq[Casing]): Int = database.withTransaction { implicit c =>
    // Removing first is what makes this a replace: without it the new casings would add to the old
    // ones. An empty list leaves the installation with none.
    deleteAllWithConnection(installationId)
    // The insert counts are dropped. Each row takes the casing's own installationId, not the
    // installationId argument.
    casings.map(insert)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  /**
   * Returns the number of casings inserted.
   */
  override def updateAll(installationId: Int, casings: Seq[Casing]): Int = database.withTransaction { implicit c =>
    deleteAllWithConnection(installationId)
    // For example, two casings give 1 + 1 = 2, and an empty list clears the installation and gives
    // 0.
    casings.map(insert).sum
  }

  override def deleteAll(installationId: Int, user: String): Int = database.withTransaction { implicit c =>
    deleteAllWithConnection(installationId)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  private def insert(casing: Casing)(implicit c: Connection): Int = {
    SQL"""INSERT INTO forages_tubages (codeinstallation, numeroordre, materiau, diametreinterieur, diametreexterieur, profondeur, commentaire)
        VALUES (
           ${casing.installationId},
           ${casing.order},
           ${casing.material},
           ${casing.internalDiameter},
           ${casing.externalDiameter},
           ${casing.depth},
           ${casing.comment}
        )""".executeUpdate()
  }

  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM forages_tubages WHERE codeinstallation = $installationId".executeUpdate()
  }
}
