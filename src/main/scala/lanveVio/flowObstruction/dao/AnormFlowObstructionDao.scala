/*
 * Reads flow obstructions from inst_obstacles_ecoulement, each call on its own connection taken
 * from the Play database.
 */
package lanveVio.flowObstruction.dao

import lanveVio.flowObstruction.model.FlowObstruction
import javax.inject.Inject

import play.api.db.Database
import anorm._

class AnormFlowObstructionDao @Inject()(database: Database) extends FlowObstructionDao {
  override def getAll(): Seq[FlowObstruction] = database.withConnection { implicit c =>
    SQL"""SELECT * from inst_obstacles_ecoulement""".as(FlowObstruction.parser.*)
  }

  override def get(installationId: Int): Option[FlowObstruction] = database.withConnection { implicit c =>
    // The interpolator binds the id as a parameter; singleOpt gives None when no row matches and
    // fails when more than one does.
    SQL"""SELECT * from inst_obstacles_ecoulement WHERE codeinstallation=$installationId""".as(FlowObstruction.parser.singleOpt)
  }
}
