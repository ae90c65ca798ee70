/*
 * Links an installation to a contributor code with an optional type. A link can be read from a row
 * or from input, and written as JSON.
 */
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.domain.input.ContributorLinkInput
import play.api.libs.json.{Json, Writes}

case class ContributorLink(installationId: Int, contributorCode: Int, contributorType: Option[Int])

object ContributorLink {
  implicit val contributorLinkWrites: Writes[ContributorLink] = Json.writes[ContributorLink]

  def toContributorLink(input: ContributorLinkInput, installationId: Int): ContributorLink =
    ContributorLink(installationId, input.contributorCode, input.contributorType)

  val parser: RowParser[ContributorLink] = {
    // codecontributeur is required: a null there makes the row fail to parse, while a null
    // typecontributeur becomes None.
    get[Int]("codeinstallation") ~ get[Int]("codecontributeur") ~ get[Option[Int]]("typecontributeur") map {
      case installationId ~ contributorCode ~ contributorType => ContributorLink(installationId, contributorCode, contributorType)
    }
  }
}
