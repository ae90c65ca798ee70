/*
 * Holds a polluted soil's name and comment keyed by installation id, read from a row by parser and
 * written to JSON through the Jsonx-derived format.
 */
package lanveVio.pollutedSoil.model

import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json._

case class PollutedSoil(installationId: Int,
                        name: Option[String],
                        comment: Option[String])

object PollutedSoil {

  implicit val pollutedSoilWrites: Writes[PollutedSoil] = Jsonx.formatCaseClass[PollutedSoil]

  val parser: RowParser[PollutedSoil] = {
    // A NULL nom or commentaire becomes None; codeinstallation is required.
    get[Int]("codeinstallation") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("commentaire") map {
      case installationId ~ name ~ comment =>
        PollutedSoil(installationId, name, comment)
    }
  }
}
