/*
 * Contract for an installation's usages, which can be read, cleared or replaced; it is bound by
 * default to AnormUsageDao.
 */
package fr.aquasys.daeau.installation.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.installation.model.Usage

@ImplementedBy(classOf[AnormUsageDao])
trait UsageDao {
  def get(installationId: Int): Seq[Usage]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, usages: Seq[Usage]): Int
}
