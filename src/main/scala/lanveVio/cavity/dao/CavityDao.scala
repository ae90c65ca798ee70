/*
 * Lookup contract for cavities, which Guice binds to the Anorm implementation.
 */
package lanveVio.cavity.dao

import com.google.inject.ImplementedBy
import lanveVio.cavity.model.Cavity

@ImplementedBy(classOf[AnormCavityDao])
trait CavityDao {
  def getAll(): Seq[Cavity]
  def get(installationId: Int): Option[Cavity]
}
