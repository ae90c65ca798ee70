/*
 * Parses a cartography update at keys id, user and cartographyData. Each entry's ignMap and
 * comment are optional, so an empty object {} still reads as an entry with both set to None.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

case class CartographyDataInput(ignMap: Option[String], comment: Option[String])

object CartographyDataInput {
  implicit val cartographyDataInputReads: Reads[CartographyDataInput] = Json.reads[CartographyDataInput]

  val cartographyDataRead: Reads[(Int, String, Seq[CartographyDataInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~
      (JsPath \ "cartographyData").read[Seq[CartographyDataInput]]).tupled
}
