package domain

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

case class InstallationEvent(code: Int,
                             number: Int,
                             eventDate: Option[DateTime],
                             ns: Option[Double],
                             comment: Option[String],
                             eventHour: Option[DateTime],
                             contactCode: Option[Int],
                             campaignsCode: Option[Int],
                             diagnostic: Option[String],
                             diagnosticDeadline: Option[DateTime],
                             updateLogin: Option[String],
                             eventType: Option[String]
                            )

object InstallationEvent {

  // Null fields are left out of the written JSON
  implicit val installationEventWrites: Writes[InstallationEvent] = Json.writes[InstallationEvent]

  // idRead below is an implicit Reads[Int] of this object, so every Int here is read with
  // Reads.IntReads given by hand: a bare read[Int] would read {"id": ...} in its place.

  /**
   * The installation id: {"id": 1}
   */
  implicit val idRead: Reads[Int] = (JsPath \ "id").read[Int](Reads.IntReads)

  /**
   * The installation id then the event id: {"id": 1, "eventId": 2}
   */
  implicit val installationEventReads: Reads[(Int, Int)] = (
    (JsPath \ "id").read[Int](Reads.IntReads) and
      (JsPath \ "eventId").read[Int](Reads.IntReads)
    ).tupled

  /**
   * An event with the keys of its fields; code (installation id) and number (event id) are required.
   */
  implicit val installationEventFieldsReads: Reads[InstallationEvent] = (
    (JsPath \ "code").read[Int](Reads.IntReads) and
      (JsPath \ "number").read[Int](Reads.IntReads) and
      (JsPath \ "eventDate").readNullable[DateTime] and
      (JsPath \ "ns").readNullable[Double] and
      (JsPath \ "comment").readNullable[String] and
      (JsPath \ "eventHour").readNullable[DateTime] and
      (JsPath \ "contactCode").readNullable[Int](Reads.IntReads) and
      (JsPath \ "campaignsCode").readNullable[Int](Reads.IntReads) and
      (JsPath \ "diagnostic").readNullable[String] and
      (JsPath \ "diagnosticDeadline").readNullable[DateTime] and
      (JsPath \ "updateLogin").readNullable[String] and
      (JsPath \ "eventType").readNullable[String]
    ) (InstallationEvent.apply _)

  /**
   * The event and the user who updates it: {"event": {...}, "user": "login"}
   */
  implicit val installationEventUpdateReads: Reads[(InstallationEvent, String)] = (
    (JsPath \ "event").read[InstallationEvent](installationEventFieldsReads) and
      (JsPath \ "user").read[String]
    ).tupled

  val parser: RowParser[InstallationEvent] = {
    get[Int]("codeinstallation") ~
      get[Int]("numero") ~
      get[Option[DateTime]]("dateevenement") ~
      get[Option[Double]]("ns") ~
      get[Option[String]]("commentaires") ~
      get[Option[DateTime]]("heureevenement") ~
      get[Option[Int]]("codecontact") ~
      get[Option[Int]]("codecampagne") ~
      get[Option[String]]("diagnostique") ~
      get[Option[DateTime]]("dateecheance") ~
      get[Option[String]]("loginmaj") ~
      get[Option[String]]("type") map {
      case code ~
        number ~
        eventDate ~
        ns ~
        comment ~
        eventHour ~
        contactCode ~
        campaignsCode ~
        diagnostic ~
        diagnosticDeadline ~
        updateLogin ~
        eventType =>
        InstallationEvent(code, number, eventDate, ns, comment, eventHour, contactCode, campaignsCode, diagnostic,
          diagnosticDeadline, updateLogin, eventType)
    }
  }

}
