/*
 * Holds an installation's obstruction type and comment. parser reads a row of the obstruction
 * table, and the Jsonx-derived format writes it as JSON.
 */
package lanveVio.flowObstruction.model

import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json._

case class FlowObstruction(installationId: Int,
                           obstructionType: Option[String],
                           comment: Option[String])

object FlowObstruction {

  implicit val flowObstructionWrites: Writes[FlowObstruction] = Jsonx.formatCaseClass[FlowObstruction]

  val parser: RowParser[FlowObstruction] = {
    // Column typeobstacle maps to obstructionType; NULL text columns become None.
    get[Int]("codeinstallation") ~
      get[Option[String]]("typeobstacle") ~
      get[Option[String]]("commentaire") map {
      case installationId ~ obstructionType ~ comment =>
        FlowObstruction(installationId, obstructionType, comment)
    }
  }
}
