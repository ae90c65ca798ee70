/*
 * Records who last changed an installation and when.
 */
package fr.aquasys.utils

import java.sql.Connection

import anorm.SqlStringInterpolation
import org.joda.time.DateTime

object AnormStationUtilDao {

  /**
   * Runs on the connection the caller holds and returns the updated row count, which is 0 when no
   * installation has that id.
   */
  def setInstallationUpdateDate(installationId: Int, user: String)(implicit c: Connection): Int = {
    SQL"""UPDATE aep_installations SET loginmodification = $user, datemodification = ${DateTime.now().toDate}
        WHERE codeinstallation = $installationId""".executeUpdate()
  }
}
