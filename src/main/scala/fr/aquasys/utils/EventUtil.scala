package fr.aquasys.utils

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Reads}

object EventUtil {

  /**
   * The event id, the station (installation) id and the addresses to send it to:
   * {"eventId": 2, "stationId": 1, "emails": ["someone@example.org"]}
   */
  implicit val eventIdAndStationIdAndEmailRead: Reads[(Int, Int, Seq[String])] = (
    (JsPath \ "eventId").read[Int] and
      (JsPath \ "stationId").read[Int] and
      (JsPath \ "emails").read[Seq[String]]
    ).tupled

  /**
   * The label of an event type; an unknown or empty mnemonic gives an empty label.
   */
  def getEventLabelByMnemonique(mnemonic: String): String = mnemonic match {
    case "P" => "Preventif"
    case "C" => "Curatif"
    case "S" => "Surveillance"
    case "M" => "Mesure"
    case "T" => "Technique"
    case _ => ""
  }
}
