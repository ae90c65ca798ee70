/*
 * Stores the ordered aquifer links of each installation in forages_aquiferes. A write replaces the
 * installation's whole set of links and then stamps the installation's update date and user. The
 * transaction undoes the delete and any inserts if a later step throws.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.aquasys.daeau.installation.model.AquiferLink
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormAquiferLinkDao @Inject()(database: Database) extends AquiferLinkDao {

  override def get(installationId: Int): Seq[AquiferLink] = database.withConnection { implicit c =>
    SQL"SELECT * FROM forages_aquiferes WHERE codeinstallation = $installationId".as(AquiferLink.parser.*)
  }

  /**
   * Delete, inserts and update date in one transaction. Returns the result of setInstallationUpdateDate.
   */
  override def updateAll(installationId: Int, user: String, aquifers: Seq[AquiferLink]): Int = database.withTransaction { implicit c =>
    // Clearing first makes the call a full replace; without it the new links would add to the old
    // ones. An empty aquifers Seq leaves the installation with none.
    deleteAllWithConnection(installationId)
    // The insert counts are dropped. Each row takes the link's own installationId, not the
    // installationId argument.
    aquifers.map(insert)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  /**
   * Returns the stamp's result, not the number of links deleted.
   */
  override def deleteAll(installationId: Int, user: String): Int = database.withTransaction { implicit c =>
    deleteAllWithConnection(installationId)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  private def insert(aquifer: AquiferLink)(implicit c: Connection): Int = {
    SQL"""INSERT INTO forages_aquiferes (codeinstallation, numeroordre, codeaquifere)
        VALUES (
           ${aquifer.installationId},
           ${aquifer.order},
           ${aquifer.aquifer}
        )""".executeUpdate()
  }

  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM forages_aquiferes WHERE codeinstallation = $installationId".executeUpdate()
  }
}
