/*
 * Groups a borehole with its casings, lithologies, aquifers, comments and drillings. It is written
 * as one JSON object keyed by these names, and each nested type needs its own implicit Writes in
 * scope.
 */
package domain.output

import fr.aquasys.daeau.installation.model.{AquiferLink, Casing, InstallationBorehole, Lithology}
import model.{BoreholeComment, Drilling}
import play.api.libs.json._

case class InstallationBoreholeOutput(borehole: InstallationBorehole,
                                      casings: Seq[Casing],
                                      lithologies: Seq[Lithology],
                                      aquifers: Seq[AquiferLink],
                                      comments: Seq[BoreholeComment],
                                      drillings: Seq[Drilling])

object InstallationBoreholeOutput {

  implicit val installationBoreholeOutputWrites: Writes[InstallationBoreholeOutput] = Json.writes[InstallationBoreholeOutput]
}
