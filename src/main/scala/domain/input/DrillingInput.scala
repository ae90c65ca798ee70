/*
 * Parses a drilling update from keys id, user and drillings. Each drilling's order, diameter,
 * depth and comment are optional, so a missing or null key gives None rather than a failed read.
 */
package domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class DrillingInput(order: Option[Int],
                         diameter: Option[Double],
                         depth: Option[Double],
                         comment: Option[String])

object DrillingInput {

  implicit val drillingInputRead: Reads[DrillingInput] = Json.reads[DrillingInput]

  // installation id, user, drillings
  val drillingsRead: Reads[(Int, String, Seq[DrillingInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~ (JsPath \ "drillings").read[Seq[DrillingInput]]).tupled
}
