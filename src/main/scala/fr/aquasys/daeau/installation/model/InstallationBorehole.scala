/*
 * The borehole details of an installation, kept under the installation's id: water-table
 * isolation, flows, pump, reference mark, stop and service dates, allowed volumes, operator and
 * depths. The companion gives a JSON format, the request readers, the Anorm row parser and a
 * builder from an InfoTerre import. The parser, the pattern and the constructor call each list the
 * twenty-eight fields in the same order, because each of them matches by position.
 */
package fr.aquasys.daeau.installation.model

import ai.x.play.json.Jsonx
import anorm.{RowParser, ~}
import anorm.SqlParser.get
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
 * Only id is required, and it is the installation's codeinstallation; every other field is an
 * Option and reads as None from a null column.
 */
case class InstallationBorehole(id: Int,
                                nature: Option[Int],
                                superficialWaterIsolation: Option[Boolean],
                                supIsolationToVerify: Option[Boolean],
                                nonIsolatedWaterTables: Option[String],
                                isolatedWaterTables: Option[String],
                                isolationToVerify: Option[Boolean],
                                isolationComment: Option[String],
                                waterTableAccompaniment: Option[Boolean],
                                watershed: Option[String],
                                hourWaterFlow: Option[Double],
                                yearWaterFlow: Option[Double],
                                cementationTubing: Option[Boolean],
                                pumpType: Option[Int],
                                zReferenceMark: Option[Double],
                                referenceMarkComment: Option[String],
                                arrestCode: Option[Int],
                                arrestDate: Option[DateTime],
                                serviceDate: Option[DateTime],
                                allowedHourWaterFlow: Option[Double],
                                allowedYearWaterVolume: Option[Double],
                                operator: Option[Int],
                                managementUnit: Option[String],
                                distributionUnit: Option[String],
                                fieldMode: Option[Int],
                                depth: Option[Double],
                                surfaceGeology: Option[String],
                                pumpDepth: Option[Double]
                               )

object InstallationBorehole {

  // Jsonx because the case class has more than 22 fields
  implicit val installationBoreholeFormat: OFormat[InstallationBorehole] = Jsonx.formatCaseClass[InstallationBorehole]

  /**
   * Reads the required id field; a body without it fails validation.
   */
  val idRead: Reads[Int] = (JsPath \ "id").read[Int]

  /**
   * Pairs the id with the acting user, and both fields are required.
   */
  val idAndUserRead: Reads[(Int, String)] = ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String]).tupled

  /**
   * The body holds the user and, under borehole, the whole borehole, which is decoded through the
   * Jsonx format above.
   */
  val boreholeRead: Reads[(String, InstallationBorehole)] =
    ((JsPath \ "user").read[String] ~ (JsPath \ "borehole").read[InstallationBorehole]).tupled

  /**
   * Every column is read as an Option except codeinstallation, so a null elsewhere gives None
   * while a null id fails the row. Dates are read as Joda DateTime.
   */
  val parser: RowParser[InstallationBorehole] = {
    get[Int]("codeinstallation") ~
      get[Option[Int]]("nature") ~
      get[Option[Boolean]]("isolationsuperficielle") ~
      get[Option[Boolean]]("isolationsuperficielleaverifier") ~
      get[Option[String]]("nappesnonisolees") ~
      get[Option[String]]("nappesisolees") ~
      get[Option[Boolean]]("isolationaverifier") ~
      get[Option[String]]("commentaireisolation") ~
      get[Option[Boolean]]("nappeaccompagnement") ~
      get[Option[String]]("bassinversant") ~
      get[Option[Double]]("debithoraire") ~
      get[Option[Double]]("debitannuel") ~
      get[Option[Boolean]]("cimentationtubage") ~
      get[Option[Int]]("typepompe") ~
      get[Option[Double]]("zrepere") ~
      get[Option[String]]("commentairerepere") ~
      get[Option[Int]]("codearret") ~
      get[Option[DateTime]]("datearret") ~
      get[Option[DateTime]]("datemiseenservice") ~
      get[Option[Double]]("debithoraireautorise") ~
      get[Option[Double]]("volumeannuelautorise") ~
      get[Option[Int]]("exploitant") ~
      get[Option[String]]("unitegestion") ~
      get[Option[String]]("unitedistribution") ~
      get[Option[Int]]("modegisement") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("geologiesurface") ~
      get[Option[Double]]("profondeurpompe") map {
      // The twenty-eight names are bound by position along the ~ chain: renaming one changes
      // nothing, but moving one swaps two values.
      case id ~
        nature ~
        superficialWaterIsolation ~
        supIsolationToVerify ~
        nonIsolatedWaterTables ~
        isolatedWaterTables ~
        isolationToVerify ~
        isolationComment ~
        waterTableAccompaniment ~
        watershed ~
        hourWaterFlow ~
        yearWaterFlow ~
        cementationTubing ~
        pumpType ~
        zReferenceMark ~
        referenceMarkComment ~
        arrestCode ~
        arrestDate ~
        serviceDate ~
        allowedHourWaterFlow ~
        allowedYearWaterVolume ~
        operator ~
        managementUnit ~
        distributionUnit ~
        fieldMode ~
        depth ~
        surfaceGeology ~
        pumpDepth =>
        // A positional call: its order must equal the case class declaration, or two fields of the
        // same type would silently swap.
        InstallationBorehole(id, nature, superficialWaterIsolation, supIsolationToVerify, nonIsolatedWaterTables,
          isolatedWaterTables, isolationToVerify, isolationComment, waterTableAccompaniment, watershed, hourWaterFlow,
          yearWaterFlow, cementationTubing, pumpType, zReferenceMark, referenceMarkComment, arrestCode, arrestDate,
          serviceDate, allowedHourWaterFlow, allowedYearWaterVolume, operator, managementUnit, distributionUnit,
          fieldMode, depth, surfaceGeology, pumpDepth)
    }
  }

  /**
   * Borehole of an InfoTerre import: only the nature (its Sandre code) and the depth are known.
   */
  def toInstallationBorehole(infoTerreBorehole: InfoTerreBorehole, id: Int): InstallationBorehole =
    // Named arguments keep this call correct whatever the field order. nature takes natureCode,
    // the integer, not the import's text nature; the import's name, coordinates and map reference
    // are not stored here.
    InstallationBorehole(
      id = id,
      nature = infoTerreBorehole.natureCode,
      superficialWaterIsolation = None,
      supIsolationToVerify = None,
      nonIsolatedWaterTables = None,
      isolatedWaterTables = None,
      isolationToVerify = None,
      isolationComment = None,
      waterTableAccompaniment = None,
      watershed = None,
      hourWaterFlow = None,
      yearWaterFlow = None,
      cementationTubing = None,
      pumpType = None,
      zReferenceMark = None,
      referenceMarkComment = None,
      arrestCode = None,
      arrestDate = None,
      serviceDate = None,
      allowedHourWaterFlow = None,
      allowedYearWaterVolume = None,
      operator = None,
      managementUnit = None,
      distributionUnit = None,
      fieldMode = None,
      depth = infoTerreBorehole.depth,
      surfaceGeology = None,
      pumpDepth = None
    )
}
