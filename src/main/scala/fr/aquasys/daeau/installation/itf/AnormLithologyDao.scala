/*
 * Keeps the lithology rows of one installation in forages_lithologies. get reads them, while
 * updateAll and deleteAll rewrite them in one transaction that also stamps the installation's
 * update date through AnormStationUtilDao.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.aquasys.daeau.installation.model.Lithology
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormLithologyDao @Inject()(database: Database) extends LithologyDao {

  override def get(installationId: Int): Seq[Lithology] = database.withConnection { implicit c =>
    SQL"SELECT * FROM forages_lithologies WHERE codeinstallation = $installationId".as(Lithology.parser.*)
  }

  /**
   * Delete, inserts and update date in one transaction. Returns the result of setInstallationUpdateDate.
   */
  override def updateAll(installationId: Int, user: String, lithologies: Seq[Lithology]): Int = database.withTransaction { implicit c =>
    // Replacement is delete-then-insert, so an empty list leaves no lithology. Each row takes its
    // installation id from the Lithology itself, not from installationId.
    deleteAllWithConnection(installationId)
    // map is used only for its effect; the insert count of each row is discarded.
    lithologies.map(insert)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  override def deleteAll(installationId: Int, user: String): Int = database.withTransaction { implicit c =>
    deleteAllWithConnection(installationId)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  private def insert(lithology: Lithology)(implicit c: Connection): Int = {
    SQL"""INSERT INTO forages_lithologies (codeinstallation, numeroordre, lithologie, profondeur, commentaire)
        VALUES (
           ${lithology.installationId},
           ${lithology.order},
           ${lithology.lithology},
           ${lithology.depth},
           ${lithology.comment}
        )""".executeUpdate()
  }

  /**
   * Shared by both writers; it uses the caller's implicit connection, so it runs inside their
   * transaction.
   */
  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM forages_lithologies WHERE codeinstallation = $installationId".executeUpdate()
  }
}
