/*
 * Maps one analysis row of an installation from a SQL result to a case class with an Anorm parser,
 * and writes that class as JSON. idRead takes only the code field from incoming JSON.
 */
package domain

import ai.x.play.json.Jsonx
import anorm.{RowParser, ~}
import anorm.SqlParser.get
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

/**
 * Only code is required; the other fields are Option, so NULL columns become None.
 */
case class InstallationAnalysis(code: Int,
                                analysisDate: Option[DateTime],
                                producerCode: Option[Int],
                                result: Option[Float],
                                parameterCode: Option[String],
                                unitCode: Option[String],
                                remarkCode: Option[String],
                                analysisRef: Option[String],
                                analysisComment: Option[String]
                               )

object InstallationAnalysis {

  // Generated format; null fields are left out of the written JSON
  implicit val installationAnalysisWrites: Writes[InstallationAnalysis] = Jsonx.formatCaseClass[InstallationAnalysis]

  /**
   * Reads the integer at key code; if it is missing or not an integer, the result is a JsError.
   */
  val idRead: Reads[Int] = (JsPath \ "code").read[Int]

  val parser: RowParser[InstallationAnalysis] = {
    // codeinstallation is read as a plain Int, so a NULL there makes the parse fail for that row.
    get[Int]("codeinstallation") ~
      get[Option[DateTime]]("dateanalyse") ~
      get[Option[Int]]("codeproducteur") ~
      get[Option[Float]]("resultat") ~
      get[Option[String]]("codeparametre") ~
      get[Option[String]]("codeunite") ~
      get[Option[String]]("coderemarque") ~
      get[Option[String]]("referenceanalyse") ~
      get[Option[String]]("commentaireanalyse") map {
      // Values are bound by position, so this pattern must keep the column order of the chain
      // above.
      case code ~
        analysisDate ~
        producerCode ~
        result ~
        parameterCode ~
        unitCode ~
        remarkCode ~
        analysisRef ~
        analysisComment =>
        InstallationAnalysis(code, analysisDate, producerCode, result, parameterCode, unitCode, remarkCode, analysisRef, analysisComment)
    }
  }

}
