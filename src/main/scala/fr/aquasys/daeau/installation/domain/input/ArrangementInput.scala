/*
 * Parses an arrangement update at keys id, user and arrangements. Each arrangement must carry an
 * integer arrangementType or the whole read fails, while value may be absent.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

case class ArrangementInput(arrangementType: Int, value: Option[Double])

object ArrangementInput {
  implicit val arrangementInputReads: Reads[ArrangementInput] = Json.reads[ArrangementInput]

  val arrangementsRead: Reads[(Int, String, Seq[ArrangementInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~
      (JsPath \ "arrangements").read[Seq[ArrangementInput]]).tupled
}
