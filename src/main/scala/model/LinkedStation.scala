/*
 * Reads a link between two stations from a SQL row with an Anorm parser and writes it as JSON
 * keyed by the field names.
 */
package model

import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json._

case class LinkedStation
(
  parentStationCode: String,
  parentStationType: Int,
  childrenStationCode: String,
  childrenStationType: Int,
  linkType: Option[String]
)

object LinkedStation {
  implicit val linkedStationWrites: Writes[LinkedStation] = Jsonx.formatCaseClass[LinkedStation]

  val parser: RowParser[LinkedStation] = {
    // The "liee" columns fill the child fields. A NULL typelien gives None, but a NULL in any
    // other column makes the row fail to parse.
    get[String]("idstation") ~
      get[Int]("typestation") ~
      get[String]("idstationliee") ~
      get[Int]("typestationliee") ~
      get[Option[String]]("typelien") map {
      case parentStationCode ~ parentStationType ~ childrenStationCode ~ childrenStationType ~ linkType =>
        LinkedStation(parentStationCode, parentStationType, childrenStationCode, childrenStationType, linkType)
    }
  }
}
