/*
 * Parses a contributor update at keys id, user and contributors. Each link needs an integer
 * contributorCode, or the whole read fails, while contributorType may be absent.
 */
package fr.aquasys.daeau.installation.domain.input

import play.api.libs.functional.syntax._
import play.api.libs.json.{JsPath, Json, Reads}

case class ContributorLinkInput(contributorCode: Int, contributorType: Option[Int])

object ContributorLinkInput {
  implicit val contributorLinkInputReads: Reads[ContributorLinkInput] = Json.reads[ContributorLinkInput]

  val contributorLinksRead: Reads[(Int, String, Seq[ContributorLinkInput])] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String] ~
      (JsPath \ "contributors").read[Seq[ContributorLinkInput]]).tupled
}
