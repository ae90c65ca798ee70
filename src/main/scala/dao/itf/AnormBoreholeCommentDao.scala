package dao.itf

import java.sql.Connection

import anorm._
import javax.inject.Inject
import dao.BoreholeCommentDao
import fr.aquasys.utils.AnormStationUtilDao
import model.BoreholeComment
import play.api.db.Database

class AnormBoreholeCommentDao @Inject()(database: Database) extends BoreholeCommentDao {

  /**
    * Find and return borehole comments for a given installation code
    * @param installationId the specified installation code
    * @return list of borehole comment for this installation
    */
  override def get(installationId: Int): Seq[BoreholeComment] = database.withConnection { implicit c =>
    // Interpolated values are sent as bind parameters, not spliced into the SQL text.
    SQL"select * FROM forages_commentaires WHERE codeinstallation = $installationId".as(BoreholeComment.parser.*)
  }

  /**
    * Update all borehole comment for the specified installation
    * @param installationId the specified installation id
    * @param boreholeComments list of borehole comment to save
    * @return the result of updating the installation's update date
    */
  override def updateAll(installationId: Int, user: String, boreholeComments: Seq[BoreholeComment]): Int = {
    // Delete, inserts and date update share one transaction, so a failed insert rolls back the
    // delete and the old comments stay.
    database.withTransaction { implicit c =>
      // Deleting first makes this a full replacement; an empty list leaves the installation with
      // no comments.
      deleteAllWithConnection(installationId)
      // Insert counts are discarded; the method returns the update-date result, not a row count.
      boreholeComments.map(insert)
      AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
    }
  }

  /**
    * Delete all borehole comment for a given installation code
    * @param installationId the specified installation code
    * @return the result of updating the installation's update date
    */
  override def deleteAll(installationId: Int, user: String): Int = database.withTransaction { implicit c =>
    deleteAllWithConnection(installationId)
    AnormStationUtilDao.setInstallationUpdateDate(installationId, user)
  }

  /**
    * Insert a borehole comment in database
    * @param boreholeComment borehole comment to insert
    * @param c the connection
    * @return number of borehole comment added
    */
  private def insert(boreholeComment: BoreholeComment)(implicit c: Connection): Int = {
    // Each row uses the comment's own installationId, not the id passed to updateAll.
    SQL"""INSERT INTO forages_commentaires (codeinstallation, numeroordre, profondeur, commentaireanalyse)
        VALUES (
           ${boreholeComment.installationId},
           ${boreholeComment.order},
           ${boreholeComment.depth},
           ${boreholeComment.comment}
        )""".executeUpdate()
  }

  /**
    * Delete all borehole comment for a given installation code
    * @param installationId the specified installation code
    * @param c the connection
    * @return the number of borehole comment delete
    */
  override def deleteAllWithConnection(installationId: Int)(implicit c: Connection): Int = {
    // Does not touch the installation update date; callers set it on the same connection.
    SQL"DELETE FROM forages_commentaires WHERE codeinstallation = $installationId"
      .executeUpdate()
  }

}
