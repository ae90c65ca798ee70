/*
 * Holds a contributor's id and name, read from and written to JSON by field name.
 */
package controllers.testRabbit

import play.api.libs.json.{Json, Reads, Writes}

case class ContributorInput(id: Int, name: String)

object ContributorInput {

  implicit val contributorInputReads: Reads[ContributorInput] = Json.reads[ContributorInput]

  implicit val contributorInputWrites: Writes[ContributorInput] = Json.writes[ContributorInput]
}
