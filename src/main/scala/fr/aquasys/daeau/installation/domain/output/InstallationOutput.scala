/*
 * Groups an installation with its usages, contributor links, arrangements and cartography data. It
 * is written as one JSON object keyed by these field names.
 */
package fr.aquasys.daeau.installation.domain.output

import fr.aquasys.daeau.installation.model.{Arrangement, CartographyData, ContributorLink, Installation, Usage}
import play.api.libs.json.{Json, Writes}

case class InstallationOutput(installation: Installation, usages: Seq[Usage], contributorLinks: Seq[ContributorLink],
                              arrangements: Seq[Arrangement], cartographyData: Seq[CartographyData])

object InstallationOutput {
  implicit val installationOutputWrites: Writes[InstallationOutput] = Json.writes[InstallationOutput]
}
