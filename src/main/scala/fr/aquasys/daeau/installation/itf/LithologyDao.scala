/*
 * Contract for reading, clearing and replacing an installation's lithologies, with
 * AnormLithologyDao as the default Guice binding.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.Lithology

@ImplementedBy(classOf[AnormLithologyDao])
trait LithologyDao {
  def get(installationId: Int): Seq[Lithology]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, lithologies: Seq[Lithology]): Int
}
