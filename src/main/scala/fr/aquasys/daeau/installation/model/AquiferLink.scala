/*
 * Models one aquifer of an installation with an order rank. The companion adds a JSON writer, a
 * row parser and a builder from the input form.
 */
package fr.aquasys.daeau.installation.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import fr.aquasys.daeau.installation.domain.input.AquiferLinkInput
import play.api.libs.json._

case class AquiferLink(installationId: Int,
                       order: Option[Int],
                       aquifer: Option[Int])

object AquiferLink {

  implicit val aquiferLinkWrites: Writes[AquiferLink] = Json.writes[AquiferLink]

  // order and aquifer are null for a borehole without aquifer in the left join of getAllBoreholeAquifers
  val parser: RowParser[AquiferLink] = {
    get[Int]("codeinstallation") ~
      get[Option[Int]]("numeroordre") ~
      get[Option[Int]]("codeaquifere") map {
      case installationId ~ order ~ aquifer => AquiferLink(installationId, order, aquifer)
    }
  }

  /**
   * The id comes from the caller, not from the input, so the link is tied to the installation
   * being saved.
   */
  def toAquiferLink(input: AquiferLinkInput, id: Int): AquiferLink =
    AquiferLink(id, input.order, input.aquifer)
}
