package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.Casing

@ImplementedBy(classOf[AnormCasingDao])
trait CasingDao {
  def get(installationId: Int): Seq[Casing]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, casings: Seq[Casing]): Int
  /**
   * Replaces the casings without touching the installation's update date (InfoTerre import).
   */
  def updateAll(installationId: Int, casings: Seq[Casing]): Int
}
