/*
 * Reads and replaces an installation's borehole comments; by default AnormBoreholeCommentDao runs
 * updateAll as delete, reinsert and update-date stamp in one transaction.
 */
package dao

import java.sql.Connection

import com.google.inject.ImplementedBy
import dao.itf.AnormBoreholeCommentDao
import model.BoreholeComment

@ImplementedBy(classOf[AnormBoreholeCommentDao])
trait BoreholeCommentDao {
  def get(installationId: Int): Seq[BoreholeComment]
  def deleteAll(installationId: Int, user: String): Int
  def updateAll(installationId: Int, user: String, boreholeComments: Seq[BoreholeComment]): Int
  def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int
}
