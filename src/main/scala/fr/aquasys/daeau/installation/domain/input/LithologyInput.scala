/*
 * Parses a lithology update at keys id, user and lithologies. Each layer's order, lithology code,
 * depth and comment are optional, so a missing or null key becomes None instead of failing the
 * read.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class LithologyInput(order: Option[Int],
                          lithology: Option[Int],
                          depth: Option[Double],
                          comment: Option[String])

object LithologyInput {

  implicit val lithologyInputRead: Reads[LithologyInput] = Json.reads[LithologyInput]

  // installation id, user, lithologies
  val lithologiesRead: Reads[(Int, String, Seq[LithologyInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~ (JsPath \ "lithologies").read[Seq[LithologyInput]]).tupled
}
