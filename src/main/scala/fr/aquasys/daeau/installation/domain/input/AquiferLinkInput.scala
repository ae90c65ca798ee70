/*
 * Parses an aquifer update made of an installation id, a user and a list of aquifers. Each aquifer
 * has an optional order and an optional aquifer code, and a missing or null key becomes None.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json._

case class AquiferLinkInput(order: Option[Int],
                            aquifer: Option[Int])

object AquiferLinkInput {

  implicit val aquiferLinkInputRead: Reads[AquiferLinkInput] = Json.reads[AquiferLinkInput]

  // installation id, user, aquifers
  val aquiferRead: Reads[(Int, String, Seq[AquiferLinkInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~ (JsPath \ "aquifers").read[Seq[AquiferLinkInput]]).tupled
}
