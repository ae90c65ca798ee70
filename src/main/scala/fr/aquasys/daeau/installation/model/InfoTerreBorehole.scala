/*
 * Holds a borehole as received in JSON from an InfoTerre import. Each field is read through a
 * macro-derived Reads that handles Joda dates, and the other models copy parts of it.
 */
package fr.aquasys.daeau.installation.model

import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.{JsPath, Json, Reads}

case class InfoTerreBorehole(code: String, name: Option[String], x: Option[Double], y: Option[Double],
                             projection: Option[Int], nature: Option[String], natureCode: Option[Int],
                             depth: Option[Double], internalCasingDiameter: Option[Double], ignMap: Option[String],
                             staticEventDate: Option[DateTime], staticEventDepth: Option[Double],
                             updateDate: Option[DateTime])

object InfoTerreBorehole {
  implicit val infoTerreBoreholeReads: Reads[InfoTerreBorehole] = Json.reads[InfoTerreBorehole]

  /**
   * Reads a single required string field named department, apart from the borehole reads.
   */
  val departmentRead: Reads[String] = (JsPath \ "department").read[String]
}
