/*
 * Reads and writes installations of aep_installations with Anorm over the injected Play Database.
 * Plain reads and single writes each open a connection with withConnection. The contact, location,
 * merge and code changes use withTransaction and end with
 * AnormStationUtilDao.setInstallationUpdateDate on the same implicit connection, so their
 * statements and the update stamp commit together or roll back together on an exception.
 * mergeInstallation uses the two table lists to repoint child rows before it removes the source
 * installation.
 */
package fr.aquasys.daeau.installation.itf

import javax.inject.Inject

import anorm._
import domain.input.GetAllQueryParams
import fr.aquasys.daeau.installation.domain.input.InstallationInput
import fr.aquasys.daeau.installation.domain.output.InstallationsOutput
import fr.aquasys.daeau.installation.model.{Installation, InstallationGeo}
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormInstallationDao @Inject() (database: Database) extends InstallationDao {

  // the tables of this service that hold rows of an installation
  private val installationTables = Seq("inst_usages", "inst_contributeurs", "inst_amenagements", "inst_cartographie",
    "inst_forages", "forages_tubages", "forages_lithologies", "forages_aquiferes", "forages_commentaires",
    "forages_foration", "evenements_installations", "inst_analyses", "inst_cavites", "inst_sites_indus",
    "inst_sols_pollues", "inst_activites", "inst_obstacles_ecoulement")
  // the tables read as one row per installation: there, the row of the target is kept
  private val singleRowTables = Seq("inst_forages", "inst_cavites", "inst_sites_indus", "inst_sols_pollues",
    "inst_obstacles_ecoulement")

  override def getAll(queryParams: Option[GetAllQueryParams]): Seq[InstallationsOutput] = {
    database.withConnection { implicit c =>
      // No params, or params without an installationType, return every installation; otherwise
      // only rows whose typeinstallation equals it are returned.
      queryParams.flatMap(_.installationType) match {
        case Some(installationType) =>
          SQL"select * from aep_installations where typeinstallation = $installationType".as(InstallationsOutput.parser.*)
        case None => SQL"select * from aep_installations".as(InstallationsOutput.parser.*)
      }
    }
  }

  override def getAllByIds(ids: Seq[Int]): Seq[InstallationsOutput] = {
    // An empty list returns at once and sends no query with an empty in list; otherwise Anorm
    // binds one parameter per id.
    if (ids.isEmpty) Seq()
    else database.withConnection { implicit c =>
      SQL"select * from aep_installations where codeinstallation in ($ids)".as(InstallationsOutput.parser.*)
    }
  }

  override def getAllWithGeoOutput(): Seq[InstallationGeo] = {
    database.withConnection { implicit c =>
      SQL"select * from aep_installations".as(InstallationGeo.parser.*)
    }
  }

  override def getAllJobIds(): Seq[Installation] = {
    database.withConnection { implicit c =>
      SQL"select * from aep_installations".as(Installation.parser.*)
    }
  }

  override def get(id: Int): Option[Installation] = {
    database.withConnection { implicit c =>
      // singleOpt gives None when no row matches and fails if several rows match.
      SQL"select * from aep_installations where codeinstallation = $id".as(Installation.parser.singleOpt)
    }
  }

  override def getInstallationTypes(): Seq[Int] = {
    database.withConnection { implicit c =>
      // Nulls are dropped, and each type comes once in ascending order: rows typed 3, null, 1, 3
      // give Seq(1, 3).
      SQL"select distinct typeinstallation from aep_installations where typeinstallation is not null order by typeinstallation"
        .as(SqlParser.scalar[Int].*)
    }
  }

  override def exists(code: String): Boolean = {
    database.withConnection { implicit c =>
      // True as soon as one row carries this identifiant, and also when several do.
      SQL"select count(*) from aep_installations where identifiant = $code".as(SqlParser.scalar[Int].single) > 0
    }
  }

  override def insert(installation: InstallationInput): (Int, Int) = {
    database.withConnection { implicit c =>
      // codeinstallation is left to the database, and executeInsert parses the generated key as an
      // Int. The second value of the pair is always 1, the one row added. Joda dates are bound
      // through toDate, and the modification login and date stay unset.
      val id = SQL"""INSERT INTO aep_installations (identifiant, nom, typeinstallation, jobexecutionid, datemaj, codecontact, x, y, projection)
          VALUES (
             ${installation.code},
             ${installation.name},
             ${installation.installationType},
             ${installation.jobExecutionId},
             ${installation.updateDate.map(_.toDate)},
             ${installation.contactCode},
             ${installation.x},
             ${installation.y},
             ${installation.projection}
          )""".executeInsert(SqlParser.scalar[Int].single)
      (id, 1)
    }
  }

  override def update(installation: Installation): Int = {
    database.withConnection { implicit c =>
      // Every column is overwritten, and None writes null, so the caller must pass the whole
      // installation; the result is 0 when no row has that id.
      SQL"""UPDATE aep_installations SET
            identifiant = ${installation.code},
            nom = ${installation.name},
            typeinstallation = ${installation.installationType},
            jobexecutionid = ${installation.jobExecutionId},
            datemaj = ${installation.updateDate.map(_.toDate)},
            loginmodification = ${installation.userModified},
            datemodification = ${installation.dateModified.map(_.toDate)},
            codecontact = ${installation.contactCode},
            x = ${installation.x},
            y = ${installation.y},
            projection = ${installation.projection}
          WHERE codeinstallation = ${installation.id}""".executeUpdate()
    }
  }

  override def delete(id: Int): Int = {
    database.withConnection { implicit c =>
      SQL"DELETE FROM aep_installations WHERE codeinstallation = $id".executeUpdate()
    }
  }

  override def updateContact(user: String, id: Int, contactCode: Option[Int]): Int = {
    database.withTransaction { implicit c =>
      // The result is the count of this update; the stamp below runs even when that count is 0.
      val result = SQL"UPDATE aep_installations SET codecontact = $contactCode WHERE codeinstallation = $id".executeUpdate()
      AnormStationUtilDao.setInstallationUpdateDate(id, user)
      result
    }
  }

  override def updateLocalisation(user: String, id: Int, x: Option[Double], y: Option[Double], projection: Option[Int]): Int = {
    database.withTransaction { implicit c =>
      // None clears a coordinate or the projection rather than keeping its old value.
      val result = SQL"""UPDATE aep_installations SET x = $x, y = $y, projection = $projection
            WHERE codeinstallation = $id""".executeUpdate()
      AnormStationUtilDao.setInstallationUpdateDate(id, user)
      result
    }
  }

  /**
   * Moves the rows of fromId to toId in every table of the service, then deletes fromId; an installation is not
   * merged into itself
   *
   * @return the number of moved rows
   */
  override def mergeInstallation(fromId: Int, toId: Int, user: String): Int = if (fromId == toId) 0 else {
    database.withTransaction { implicit c =>
      // Runs before the move so that, in these tables, the target does not end up holding both its
      // own row and the source's. Ids are bound through on; only the table name is pasted into the
      // text.
      singleRowTables.foreach(table => SQL(s"""DELETE FROM $table WHERE codeinstallation = {fromId}
          AND EXISTS (SELECT 1 FROM $table WHERE codeinstallation = {toId})""").on("toId" -> toId, "fromId" -> fromId).executeUpdate())
      // Counts only repointed rows, not the deletions above. With 2 usages on fromId, a borehole
      // row on both ids and nothing else, 2 usages move, 0 borehole rows move, and moved is 2.
      val moved = installationTables.map(table =>
        SQL(s"UPDATE $table SET codeinstallation = {toId} WHERE codeinstallation = {fromId}")
          .on("toId" -> toId, "fromId" -> fromId).executeUpdate()).sum
      // The source is deleted only after its child rows point to toId. Only toId gets a new stamp,
      // since fromId no longer exists.
      SQL"DELETE FROM aep_installations WHERE codeinstallation = $fromId".executeUpdate()
      AnormStationUtilDao.setInstallationUpdateDate(toId, user)
      moved
    }
  }

  /**
   * Replaces the code of the installation where it is fromCode; the station links follow it
   */
  override def changeBssCode(id: Int, fromCode: String, toCode: String, user: String): Int = {
    database.withTransaction { implicit c =>
      // Matching on both id and fromCode means a stale fromCode changes nothing and returns 0.
      val result = SQL"""UPDATE aep_installations SET identifiant = $toCode
            WHERE codeinstallation = $id AND identifiant = $fromCode""".executeUpdate()
      // The links change only after a real code change. Every lien_stations row holding fromCode
      // in either column is renamed, whatever installation it concerns.
      if (result > 0) {
        SQL"UPDATE lien_stations SET idstation = $toCode WHERE idstation = $fromCode".executeUpdate()
        SQL"UPDATE lien_stations SET idstationliee = $toCode WHERE idstationliee = $fromCode".executeUpdate()
        AnormStationUtilDao.setInstallationUpdateDate(id, user)
      }
      result
    }
  }
}
