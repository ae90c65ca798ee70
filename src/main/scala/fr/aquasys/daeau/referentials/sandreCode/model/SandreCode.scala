/*
 * A coded label within a field, read from JSON whose keys are field, code and name.
 */
package fr.aquasys.daeau.referentials.sandreCode.model

import play.api.libs.json.{Json, Reads}

case class SandreCode(field: String, code: Int, name: String)

object SandreCode {
  implicit val sandreCodeReads: Reads[SandreCode] = Json.reads[SandreCode]
}
