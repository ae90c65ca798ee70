/*
 * Carries an installation's main fields as JSON in both directions, with Joda dates, and turns an
 * InfoTerre borehole into one. The conversion copies the code, name, update date, coordinates and
 * projection, and leaves jobExecutionId and contactCode empty.
 */
package fr.aquasys.daeau.installation.domain.input

import fr.aquasys.daeau.installation.model.InfoTerreBorehole
import org.joda.time.DateTime
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json.{Format, Json}

case class InstallationInput(code: Option[String],
                             name: Option[String],
                             installationType: Option[Int],
                             jobExecutionId: Option[Int],
                             updateDate: Option[DateTime],
                             contactCode: Option[Int],
                             x: Option[Double],
                             y: Option[Double],
                             projection: Option[Int]
                            )

object InstallationInput {
  implicit val installationInputFormat: Format[InstallationInput] = Json.format[InstallationInput]

  // InfoTerre only gives boreholes, which are the installations of type 0
  def toInstallationInput(infoTerreBorehole: InfoTerreBorehole): InstallationInput =
    // The borehole's code is a plain String, wrapped here in Some, while the other copied fields
    // are already optional. For example, a borehole with code X and no name gives code Some(X),
    // name None and installationType Some(0).
    InstallationInput(Some(infoTerreBorehole.code), infoTerreBorehole.name, Some(0), None, infoTerreBorehole.updateDate,
      None, infoTerreBorehole.x, infoTerreBorehole.y, infoTerreBorehole.projection)
}
