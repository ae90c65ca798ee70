/*
 * Reads and writes inst_forages rows, one per installation and keyed by codeinstallation, and
 * lists the first aquifer and all usages of each borehole. Writes that take a user run in a
 * transaction that also stamps the installation's update date. The forms without a user skip the
 * stamp and run on a plain connection. Deletion also clears the borehole's child tables.
 */
package fr.aquasys.daeau.installation.itf

import java.sql.Connection
import javax.inject.Inject

import anorm._
import fr.aquasys.daeau.installation.model.{AquiferLink, InstallationBorehole, Usage}
import fr.aquasys.utils.AnormStationUtilDao
import play.api.db.Database

class AnormInstallationBoreholeDao @Inject()(database: Database) extends InstallationBoreholeDao {

  /**
   * singleOpt gives None when no row matches and fails when more than one row has this id.
   */
  override def get(id: Int): Option[InstallationBorehole] = database.withConnection { implicit c =>
    SQL"SELECT * FROM inst_forages WHERE codeinstallation = $id".as(InstallationBorehole.parser.singleOpt)
  }

  /**
   * Every borehole, in no set order, since the query has no ORDER BY.
   */
  override def getAll: Seq[InstallationBorehole] = database.withConnection { implicit c =>
    SQL"SELECT * FROM inst_forages".as(InstallationBorehole.parser.*)
  }

  /**
   * The LEFT JOIN keeps boreholes without aquifers as one row with a NULL order and aquifer.
   * Ascending order puts a NULL numeroordre last in PostgreSQL, so numbered links win. For
   * example, borehole 5 linked to aquifer 7 at order 1 and aquifer 10 at order 2 gives the single
   * row 5, 1, 7.
   */
  override def getAllBoreholeAquifers(): Seq[AquiferLink] = database.withConnection { implicit c =>
    // the first aquifer by order of each borehole, or none
    SQL"""SELECT DISTINCT ON (f.codeinstallation) f.codeinstallation, a.numeroordre, a.codeaquifere
          FROM inst_forages f LEFT JOIN forages_aquiferes a ON a.codeinstallation = f.codeinstallation
          ORDER BY f.codeinstallation, a.numeroordre""".as(AquiferLink.parser.*)
  }

  /**
   * The inner join keeps only usages of installations that have a borehole row. An installation
   * with three usages gives three entries.
   */
  override def getAllBoreholeUsages: Seq[Usage] = database.withConnection { implicit c =>
    SQL"""SELECT u.codeinstallation, u.codeusage FROM inst_usages u
          JOIN inst_forages f ON f.codeinstallation = u.codeinstallation""".as(Usage.parser.*)
  }

  /**
   * The insert count is kept so the stamp's return value does not replace it. An exception in
   * either step rolls both back.
   */
  override def insert(borehole: InstallationBorehole, user: String): Int = database.withTransaction { implicit c =>
    val result = insertWithConnection(borehole)
    AnormStationUtilDao.setInstallationUpdateDate(borehole.id, user)
    result
  }

  /**
   * No update date is set, and the single statement runs without a transaction.
   */
  override def insert(borehole: InstallationBorehole): Int = database.withConnection { implicit c =>
    insertWithConnection(borehole)
  }

  /**
   * A missing borehole gives 0 rows updated, yet the installation's update date is still stamped.
   */
  override def update(borehole: InstallationBorehole, user: String): Int = database.withTransaction { implicit c =>
    val result = updateWithConnection(borehole)
    AnormStationUtilDao.setInstallationUpdateDate(borehole.id, user)
    result
  }

  /**
   * Same statement without the stamp; returns 0 when no row has borehole.id.
   */
  override def update(borehole: InstallationBorehole): Int = database.withConnection { implicit c =>
    updateWithConnection(borehole)
  }

  /**
   * Deletes the borehole with its casings, lithologies, aquifers, comments and drillings.
   * Returns the number of borehole rows deleted.
   */
  override def delete(id: Int): Int = database.withTransaction { implicit c =>
    // All six deletes share the transaction, so a failure in any of them rolls back the earlier
    // ones. The block returns the last statement's count, which is 0 when the borehole row was
    // absent even if child rows were removed. No update date is set.
    SQL"DELETE FROM forages_tubages WHERE codeinstallation = $id".executeUpdate()
    SQL"DELETE FROM forages_lithologies WHERE codeinstallation = $id".executeUpdate()
    SQL"DELETE FROM forages_aquiferes WHERE codeinstallation = $id".executeUpdate()
    SQL"DELETE FROM forages_commentaires WHERE codeinstallation = $id".executeUpdate()
    SQL"DELETE FROM forages_foration WHERE codeinstallation = $id".executeUpdate()
    SQL"DELETE FROM inst_forages WHERE codeinstallation = $id".executeUpdate()
  }

  /**
   * Columns and values are listed in the same order, 28 each, so a new field must go into both
   * lists at the same place. Joda dates become java.util.Date through toDate so Anorm can bind
   * them, and every None binds as NULL.
   */
  private def insertWithConnection(b: InstallationBorehole)(implicit c: Connection): Int = {
    SQL"""INSERT INTO inst_forages (codeinstallation, nature, isolationsuperficielle, isolationsuperficielleaverifier,
            nappesnonisolees, nappesisolees, isolationaverifier, commentaireisolation, nappeaccompagnement, bassinversant,
            debithoraire, debitannuel, cimentationtubage, typepompe, zrepere, commentairerepere, codearret, datearret,
            datemiseenservice, debithoraireautorise, volumeannuelautorise, exploitant, unitegestion, unitedistribution,
            modegisement, profondeur, geologiesurface, profondeurpompe)
        VALUES (
           ${b.id},
           ${b.nature},
           ${b.superficialWaterIsolation},
           ${b.supIsolationToVerify},
           ${b.nonIsolatedWaterTables},
           ${b.isolatedWaterTables},
           ${b.isolationToVerify},
           ${b.isolationComment},
           ${b.waterTableAccompaniment},
           ${b.watershed},
           ${b.hourWaterFlow},
           ${b.yearWaterFlow},
           ${b.cementationTubing},
           ${b.pumpType},
           ${b.zReferenceMark},
           ${b.referenceMarkComment},
           ${b.arrestCode},
           ${b.arrestDate.map(_.toDate)},
           ${b.serviceDate.map(_.toDate)},
           ${b.allowedHourWaterFlow},
           ${b.allowedYearWaterVolume},
           ${b.operator},
           ${b.managementUnit},
           ${b.distributionUnit},
           ${b.fieldMode},
           ${b.depth},
           ${b.surfaceGeology},
           ${b.pumpDepth}
        )""".executeUpdate()
  }

  /**
   * Every column is overwritten, so a None in the borehole clears that column. codeinstallation
   * appears only in the WHERE clause, so this never moves a borehole to another id.
   */
  private def updateWithConnection(b: InstallationBorehole)(implicit c: Connection): Int = {
    SQL"""UPDATE inst_forages SET
            nature = ${b.nature},
            isolationsuperficielle = ${b.superficialWaterIsolation},
            isolationsuperficielleaverifier = ${b.supIsolationToVerify},
            nappesnonisolees = ${b.nonIsolatedWaterTables},
            nappesisolees = ${b.isolatedWaterTables},
            isolationaverifier = ${b.isolationToVerify},
            commentaireisolation = ${b.isolationComment},
            nappeaccompagnement = ${b.waterTableAccompaniment},
            bassinversant = ${b.watershed},
            debithoraire = ${b.hourWaterFlow},
            debitannuel = ${b.yearWaterFlow},
            cimentationtubage = ${b.cementationTubing},
            typepompe = ${b.pumpType},
            zrepere = ${b.zReferenceMark},
            commentairerepere = ${b.referenceMarkComment},
            codearret = ${b.arrestCode},
            datearret = ${b.arrestDate.map(_.toDate)},
            datemiseenservice = ${b.serviceDate.map(_.toDate)},
            debithoraireautorise = ${b.allowedHourWaterFlow},
            volumeannuelautorise = ${b.allowedYearWaterVolume},
            exploitant = ${b.operator},
            unitegestion = ${b.managementUnit},
            unitedistribution = ${b.distributionUnit},
            modegisement = ${b.fieldMode},
            profondeur = ${b.depth},
            geologiesurface = ${b.surfaceGeology},
            profondeurpompe = ${b.pumpDepth}
          WHERE codeinstallation = ${b.id}""".executeUpdate()
  }
}
