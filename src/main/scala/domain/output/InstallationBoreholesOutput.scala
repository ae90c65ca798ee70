/*
 * Shapes one borehole for list answers as a flat JSON object: the borehole's own columns, one
 * aquifer code and the usages of its installation. The Joda imports give DateTime both a Reads and
 * a Writes, which the Format macro needs for arrestDate and serviceDate. An installation with no
 * usages writes usages as an empty array.
 */
package domain.output

import ai.x.play.json.Jsonx
import fr.aquasys.daeau.installation.model.Usage
import org.joda.time.DateTime
import play.api.libs.json._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._

/**
 * A borehole of the list: its fields, its aquifer and the usages of its installation.
 */
case class InstallationBoreholesOutput(id: Int,
                                       nature: Option[Int],
                                       superficialWaterIsolation: Option[Boolean],
                                       supIsolationToVerify: Option[Boolean],
                                       nonIsolatedWaterTables: Option[String],
                                       isolatedWaterTables: Option[String],
                                       isolationToVerify: Option[Boolean],
                                       isolationComment: Option[String],
                                       waterTableAccompaniment: Option[Boolean],
                                       watershed: Option[String],
                                       hourWaterFlow: Option[Double],
                                       yearWaterFlow: Option[Double],
                                       cementationTubing: Option[Boolean],
                                       pumpType: Option[Int],
                                       zReferenceMark: Option[Double],
                                       referenceMarkComment: Option[String],
                                       arrestCode: Option[Int],
                                       arrestDate: Option[DateTime],
                                       serviceDate: Option[DateTime],
                                       allowedHourWaterFlow: Option[Double],
                                       allowedYearWaterVolume: Option[Double],
                                       operator: Option[Int],
                                       managementUnit: Option[String],
                                       distributionUnit: Option[String],
                                       fieldMode: Option[Int],
                                       depth: Option[Double],
                                       surfaceGeology: Option[String],
                                       pumpDepth: Option[Double],
                                       aquifer: Option[Int],
                                       usages: Seq[Usage])

/**
 * The Format is exposed only as a Writes, so callers cannot pick it up as an implicit Reads, and
 * usageRead stays private for the same reason.
 */
object InstallationBoreholesOutput {

  // Jsonx (over 22 fields) builds a whole Format, so it also needs a Reads of Usage, which only has Writes
  private implicit val usageRead: Reads[Usage] = Json.reads[Usage]

  /**
   * Built once when the object loads. Any field added to the case class needs both a Reads and a
   * Writes for its type in scope, or this line stops compiling.
   */
  implicit val installationBoreholesOutputWrites: Writes[InstallationBoreholesOutput] = Jsonx.formatCaseClass[InstallationBoreholesOutput]
}
