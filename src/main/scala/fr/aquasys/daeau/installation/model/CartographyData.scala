/*
 * The map reference and comment of an installation. They can be written as JSON output, parsed
 * from a row, or built from either a user input or an InfoTerre borehole.
 */
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.domain.input.CartographyDataInput
import play.api.libs.json.{Json, Writes}

case class CartographyData(installationId: Int, ignMap: Option[String], comment: Option[String])

object CartographyData {
  implicit val cartographyDataWrites: Writes[CartographyData] = Json.writes[CartographyData]

  def toCartographyData(input: CartographyDataInput, installationId: Int): CartographyData =
    CartographyData(installationId, input.ignMap, input.comment)

  /**
   * An InfoTerre borehole carries only the map reference, so the comment is left as None.
   */
  def toCartographyData(infoTerreBorehole: InfoTerreBorehole, installationId: Int): CartographyData =
    CartographyData(installationId, infoTerreBorehole.ignMap, None)

  val parser: RowParser[CartographyData] = {
    // cartesign maps to ignMap, and both text columns may be null.
    get[Int]("codeinstallation") ~ get[Option[String]]("cartesign") ~ get[Option[String]]("commentaire") map {
      case installationId ~ ignMap ~ comment => CartographyData(installationId, ignMap, comment)
    }
  }
}
