/*
 * Contract for reading, clearing and replacing an installation's arrangements; @ImplementedBy
 * makes AnormArrangementDao the default Guice binding.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.Arrangement

@ImplementedBy(classOf[AnormArrangementDao])
trait ArrangementDao {
  def get(installationId: Int): Seq[Arrangement]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, arrangements: Seq[Arrangement]): Int
}
