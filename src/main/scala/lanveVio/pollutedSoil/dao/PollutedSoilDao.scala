/*
 * Read-only access to polluted-soil records, which Guice binds to AnormPollutedSoilDao unless
 * another binding is configured.
 */
package lanveVio.pollutedSoil.dao

import com.google.inject.ImplementedBy
import lanveVio.pollutedSoil.model.PollutedSoil

@ImplementedBy(classOf[AnormPollutedSoilDao])
trait PollutedSoilDao {

  def getAll(): Seq[PollutedSoil]

  def get(installationId: Int): Option[PollutedSoil]
}
