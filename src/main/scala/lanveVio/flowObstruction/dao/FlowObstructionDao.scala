/*
 * Lookup contract for flow obstructions, bound by default to the Anorm implementation through
 * ImplementedBy.
 */
package lanveVio.flowObstruction.dao

import com.google.inject.ImplementedBy
import lanveVio.flowObstruction.model.FlowObstruction

@ImplementedBy(classOf[AnormFlowObstructionDao])
trait FlowObstructionDao {
  def getAll(): Seq[FlowObstruction]
  def get(installationId: Int): Option[FlowObstruction]
}
