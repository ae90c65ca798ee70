/*
 * Contract for listing installation activities, which Guice binds to AnormInstallationActivityDao
 * when nothing else is bound.
 */
package lanveVio.referentials.dao

import com.google.inject.ImplementedBy
import lanveVio.referentials.model.InstallationActivity

@ImplementedBy(classOf[AnormInstallationActivityDao])
trait InstallationActivityDao {

  def getAll(): Seq[InstallationActivity]

}
