/*
 * Holds an installation's cavity nature and comment, read from a row by parser and written to JSON
 * through the Jsonx-derived format.
 */
package lanveVio.cavity.model

import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json._

case class Cavity(installationId: Int,
                  nature: Option[String],
                  comment: Option[String])

object Cavity {

  implicit val cavityWrites: Writes[Cavity] = Jsonx.formatCaseClass[Cavity]

  val parser: RowParser[Cavity] = {
    // A NULL nature or commentaire gives None; codeinstallation must be present.
    get[Int]("codeinstallation") ~
      get[Option[String]]("nature") ~
      get[Option[String]]("commentaire") map {
      case installationId ~ nature ~ comment =>
        Cavity(installationId, nature, comment)
    }
  }
}
