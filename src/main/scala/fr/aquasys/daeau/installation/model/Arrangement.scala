/*
 * One typed value of an installation. It can be written to JSON, parsed from the typeamenagement
 * and valeur columns of a row, or built from its input.
 */
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.domain.input.ArrangementInput
import play.api.libs.json.{Json, Writes}

case class Arrangement(installationId: Int, arrangementType: Int, value: Option[Double])

object Arrangement {
  implicit val arrangementWrites: Writes[Arrangement] = Json.writes[Arrangement]

  /**
   * The caller supplies installationId; only the type and the value come from the input.
   */
  def toArrangement(input: ArrangementInput, installationId: Int): Arrangement =
    Arrangement(installationId, input.arrangementType, input.value)

  val parser: RowParser[Arrangement] = {
    get[Int]("codeinstallation") ~ get[Int]("typeamenagement") ~ get[Option[Double]]("valeur") map {
      case installationId ~ arrangementType ~ value => Arrangement(installationId, arrangementType, value)
    }
  }
}
