/*
 * Holds an industrial site's name and comment keyed by installation id, read from a row by parser
 * and written to JSON through the Jsonx-derived format.
 */
package lanveVio.industrialSite.model

import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json._

case class IndustrialSite(installationId: Int,
                          name: Option[String],
                          comment: Option[String])

object IndustrialSite {

  implicit val industrialSiteWrites: Writes[IndustrialSite] = Jsonx.formatCaseClass[IndustrialSite]

  val parser: RowParser[IndustrialSite] = {
    // A NULL nom or commentaire becomes None; codeinstallation is required.
    get[Int]("codeinstallation") ~
      get[Option[String]]("nom") ~
      get[Option[String]]("commentaire") map {
      case installationId ~ name ~ comment =>
        IndustrialSite(installationId, name, comment)
    }
  }
}
