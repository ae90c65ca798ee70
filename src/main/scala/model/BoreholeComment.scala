/*
 * Models one depth-located comment of a borehole. It is built from a row by parser or from a
 * BoreholeCommentInput by toBoreholeComment, and written to JSON with the field names as keys.
 */
package model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import domain.input.BoreholeCommentInput
import play.api.libs.json._

case class BoreholeComment(installationId: Int,
                           order: Option[Int],
                           depth: Option[Double],
                           comment: Option[String])

object BoreholeComment {

  implicit val boreholeCommentWrites: Writes[BoreholeComment] = Json.writes[BoreholeComment]

  val parser: RowParser[BoreholeComment] = {
    // The comment text is read from the commentaireanalyse column.
    get[Int]("codeinstallation") ~
      get[Option[Int]]("numeroordre") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("commentaireanalyse") map {
      case installationId ~ order ~ depth ~ comment =>
        BoreholeComment(installationId, order, depth, comment)
    }
  }

  /**
   * The installation id is supplied by the caller rather than taken from the input.
   */
  def toBoreholeComment(input: BoreholeCommentInput, id: Int): BoreholeComment =
    BoreholeComment(id, input.order, input.depth, input.comment)
}
