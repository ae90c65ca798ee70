/*
 * Maps a joined row to an event plus its installation's identifiant. The event columns are read
 * through InstallationEvent.parser, a NULL identifiant becomes None, and the JSON nests the event
 * under key event.
 */
package domain.output

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import domain.InstallationEvent
import play.api.libs.json._

/**
 * An event with the code (aep_installations.identifiant) of its installation.
 */
case class InstallationEventOutput(event: InstallationEvent, installationCode: Option[String])

object InstallationEventOutput {

  implicit val installationEventOutputWrites: Writes[InstallationEventOutput] = Json.writes[InstallationEventOutput]

  val parser: RowParser[InstallationEventOutput] = InstallationEvent.parser ~ get[Option[String]]("identifiant") map {
    case event ~ installationCode => InstallationEventOutput(event, installationCode)
  }
}
