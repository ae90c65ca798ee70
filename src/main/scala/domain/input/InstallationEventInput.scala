package domain.input

import fr.aquasys.daeau.installation.model.InfoTerreBorehole
import org.joda.time.DateTime
import play.api.libs.json._
import play.api.libs.json.JodaReads._

/**
 * An event to insert: its number is given by the DAO.
 */
case class InstallationEventInput(code: Int,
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

object InstallationEventInput {

  /**
   * The fields by their names; only code (the installation id) is required.
   */
  implicit val installationEventCreateReads: Reads[InstallationEventInput] = Json.reads[InstallationEventInput]

  /**
   * The static level that InfoTerre gives: its date and its depth (ns). Nothing else is known.
   */
  def toInstallationEvent(infoTerreBorehole: InfoTerreBorehole, installationId: Int): InstallationEventInput =
    InstallationEventInput(
      code = installationId,
      eventDate = infoTerreBorehole.staticEventDate,
      ns = infoTerreBorehole.staticEventDepth,
      comment = None,
      eventHour = None,
      contactCode = None,
      campaignsCode = None,
      diagnostic = None,
      diagnosticDeadline = None,
      updateLogin = None,
      eventType = None
    )
}
