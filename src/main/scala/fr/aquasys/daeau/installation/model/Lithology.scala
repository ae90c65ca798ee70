/*
 * Models one lithology layer of an installation. It is built either from a database row by parser
 * or from a LithologyInput by toLithology, and written to JSON with the field names as keys.
 */
package fr.aquasys.daeau.installation.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import fr.aquasys.daeau.installation.domain.input.LithologyInput
import play.api.libs.json._

case class Lithology(installationId: Int,
                     order: Option[Int],
                     lithology: Option[Int],
                     depth: Option[Double],
                     comment: Option[String])

object Lithology {

  implicit val lithologyWrites: Writes[Lithology] = Json.writes[Lithology]

  val parser: RowParser[Lithology] = {
    get[Int]("codeinstallation") ~
      get[Option[Int]]("numeroordre") ~
      get[Option[Int]]("lithologie") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("commentaire") map {
      case installationId ~ order ~ lithology ~ depth ~ comment =>
        Lithology(installationId, order, lithology, depth, comment)
    }
  }

  /**
   * The installation id comes from the caller, not the input: an input with order 7 and depth 2.5
   * under id 1 gives Lithology(1, Some(7), input.lithology, Some(2.5), input.comment).
   */
  def toLithology(input: LithologyInput, id: Int): Lithology =
    Lithology(id, input.order, input.lithology, input.depth, input.comment)
}
