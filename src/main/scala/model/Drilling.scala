/*
 * Models one drilling section of a borehole with its diameter and depth. It is built from a row by
 * parser or from a DrillingInput by toDrilling, and written to JSON by field name.
 */
package model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import domain.input.DrillingInput
import play.api.libs.json._

case class Drilling(installationId: Int,
                    order: Option[Int],
                    diameter: Option[Double],
                    depth: Option[Double],
                    comment: Option[String])

object Drilling {

  implicit val drillingWrites: Writes[Drilling] = Json.writes[Drilling]

  val parser: RowParser[Drilling] = {
    // The comment also comes from commentaireanalyse, while diametre and profondeur map to
    // diameter and depth.
    get[Int]("codeinstallation") ~
      get[Option[Int]]("numeroordre") ~
      get[Option[Double]]("diametre") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("commentaireanalyse") map {
      case installationId ~ order ~ diameter ~ depth ~ comment =>
        Drilling(installationId, order, diameter, depth, comment)
    }
  }

  /**
   * The installation id is the caller's, never the input's.
   */
  def toDrilling(input: DrillingInput, id: Int): Drilling =
    Drilling(id, input.order, input.diameter, input.depth, input.comment)
}
