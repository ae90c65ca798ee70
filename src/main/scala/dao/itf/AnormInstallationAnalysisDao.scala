/*
 * Lists the inst_analyses rows whose codeinstallation matches the code, parsed by
 * InstallationAnalysis.parser. If no row matches, the result is an empty Seq.
 */
package dao.itf

import javax.inject.Inject

import anorm.SqlStringInterpolation
import dao.InstallationAnalysisDao
import domain.InstallationAnalysis
import play.api.db.Database

class AnormInstallationAnalysisDao @Inject() (database: Database) extends InstallationAnalysisDao {

  override def get(code: Int) : Seq[InstallationAnalysis] = {
    database.withConnection { implicit c =>
      SQL"select * from inst_analyses where codeinstallation = $code".as(InstallationAnalysis.parser.*)
    }
  }
}
