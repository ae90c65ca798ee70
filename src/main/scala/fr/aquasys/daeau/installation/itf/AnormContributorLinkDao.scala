/*
 * Keeps the links between an installation and its contributors, each with an optional type, in
 * inst_contributeurs. updateAll deletes all links of the installation, inserts the given ones and
 * stamps the update date and user in one transaction. deleteAll does the same without inserting.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm.SqlStringInterpolation
import fr.aquasys.daeau.installation.model.ContributorLink
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormContributorLinkDao @Inject() (database: Database) extends ContributorLinkDao {

  override def get(installationId: Int): Seq[ContributorLink] = {
    database.withConnection { implicit c =>
      SQL"select * FROM inst_contributeurs WHERE codeinstallation = $installationId".as(ContributorLink.parser.*)
    }
  }

  override def updateAll(installationId: Int, user: String, contributorLinks: Seq[ContributorLink]): Int = {
    database.withTransaction { implicit c =>
      // Deleting first makes the given list the complete new set; an empty Seq removes every link.
      deleteAllWithConnection(installationId)
      contributorLinks.map(insert)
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
   * Each row is keyed by contributorLink.installationId; contributorType may bind as NULL.
   */
  private def insert(contributorLink: ContributorLink)(implicit c: Connection): Int = {
    SQL"""INSERT INTO inst_contributeurs (codeinstallation, codecontributeur, typecontributeur)
        VALUES (${contributorLink.installationId}, ${contributorLink.contributorCode}, ${contributorLink.contributorType})""".executeUpdate()
  }

  private def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    SQL"DELETE FROM inst_contributeurs WHERE codeinstallation = $installationId".executeUpdate()
  }
}
