/*
 * Looks up installation analyses by code, implemented by default with
 * AnormInstallationAnalysisDao.
 */
package dao

import com.google.inject.ImplementedBy
import dao.itf.AnormInstallationAnalysisDao
import domain.InstallationAnalysis

@ImplementedBy(classOf[AnormInstallationAnalysisDao])
trait InstallationAnalysisDao {
  def get(code: Int): Seq[InstallationAnalysis]
}
