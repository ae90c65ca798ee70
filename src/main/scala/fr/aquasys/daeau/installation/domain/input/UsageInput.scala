/*
 * Parses a usage update at keys id, user and usages. Each entry needs an integer usage, or the
 * whole read fails.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

case class UsageInput(usage: Int)

object UsageInput {
  implicit val usageInputReads: Reads[UsageInput] = Json.reads[UsageInput]

  val usagesInputRead: Reads[(Int, String, Seq[UsageInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~ (JsPath \ "usages").read[Seq[UsageInput]]).tupled
}
