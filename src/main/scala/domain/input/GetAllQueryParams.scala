/*
 * Reads the optional installationType of a list request from JSON by name.
 */
package domain.input

import play.api.libs.json.{Json, Reads}

case class GetAllQueryParams(installationType: Option[Int])

object GetAllQueryParams {
  implicit val getAllQueryParamsReads: Reads[GetAllQueryParams] = Json.reads[GetAllQueryParams]
}
