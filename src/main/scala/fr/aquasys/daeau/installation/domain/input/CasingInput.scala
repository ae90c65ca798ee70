/*
 * Parses a casing update at keys id, user and casings. All six casing fields are optional: order,
 * material, both diameters, depth and comment. A casing object missing any of them still reads,
 * with that field set to None.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class CasingInput(order: Option[Int],
                       material: Option[Int],
                       internalDiameter: Option[Double],
                       externalDiameter: Option[Double],
                       depth: Option[Double],
                       comment: Option[String])

object CasingInput {

  implicit val casingInputRead: Reads[CasingInput] = Json.reads[CasingInput]

  // installation id, user, casings
  val casingsRead: Reads[(Int, String, Seq[CasingInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~ (JsPath \ "casings").read[Seq[CasingInput]]).tupled
}
