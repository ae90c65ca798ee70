/*
 * Contract for reading and replacing an installation's drillings, bound by default to
 * AnormDrillingDao; the WithConnection variant runs on a caller-supplied connection.
 */
package dao

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.itf.AnormDrillingDao
import model.Drilling

@ImplementedBy(classOf[AnormDrillingDao])
trait DrillingDao {
  def get(installationId: Int): Seq[Drilling]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, drillings: Seq[Drilling]): Int
  def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int
}
