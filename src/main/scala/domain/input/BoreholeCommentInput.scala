/*
 * Parses a borehole comment update: one object with keys id, user and comments. Each comment is
 * read by field name, and a missing or null key becomes None. boreholeCommentsRead is not
 * implicit, so callers must pass it explicitly.
 */
package domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class BoreholeCommentInput(order: Option[Int],
                                depth: Option[Double],
                                comment: Option[String])

object BoreholeCommentInput {

  implicit val boreholeCommentInputRead: Reads[BoreholeCommentInput] = Json.reads[BoreholeCommentInput]

  // installation id, user, comments
  val boreholeCommentsRead: Reads[(Int, String, Seq[BoreholeCommentInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~ (JsPath \ "comments").read[Seq[BoreholeCommentInput]]).tupled
}
