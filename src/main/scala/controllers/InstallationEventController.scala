package controllers

import javax.inject.{Inject, Singleton}

import dao.InstallationEventDao
import dao.rpc.dao.MailDao
import domain.InstallationEvent
import domain.InstallationEvent._
import domain.input.InstallationEventInput
import domain.input.InstallationEventInput._
import fr.aquasys.daeau.administration.itf.SieauParametersDao
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import fr.aquasys.utils.EventUtil.eventIdAndStationIdAndEmailRead
import play.api.libs.json.{JsError, JsValue, Json}
import util.ErrorUtil

/**
  * Installation Event Controller
  */
@Singleton
class InstallationEventController @Inject()(installationEventDao: InstallationEventDao, installationDao: InstallationDao, sieauParametersDao: SieauParametersDao, mailDao: MailDao,
                                            logUtil: LogUtil)
  extends Producer {

  /**
    * Get a list of Installation Event json by Installation
    *
    * @param message get installation id to send list of Installation Event
    * @return json format for Installation Event list
    */
  def getInstallationEvents(message: JsValue): String = {
    // Both branches yield JSON, so a bad payload answers {"error": 400} instead of throwing.
    message.validate[Int].fold(
      error => {
        logUtil.error(s"Can't get installation events:\n${JsError.toJson(error).toString}")
        Json.obj("error" -> 400)
      },
      installationId => {
        Json.toJson(installationEventDao.getEventsByInstallation(installationId))
      }
      ).toString()
  }

  /**
    * Load all InstallationEventOutput
    *
    * @return all InstallationEventOutput into json format
    */
  def getInstallationAllEvents(message: JsValue): String = {
    // The message is ignored; every event is returned.
    Json.toJson(installationEventDao.getAll())
      .toString()
  }

  /**
    * Create Installation Event and return its id
    *
    * @param message json containing Installation Event value to insert
    * @return Installation Event id into json format
    */
  def insertInstallationEvent(message: JsValue): String = {
    message.validate[InstallationEventInput].fold(error => {
      ErrorUtil.getJsonError(logUtil, "Can't validate event input")
    },
      installationEvent => {
        val (result, id) = installationEventDao.insert(installationEvent)
        // Same count shape as update and delete, so callers read every write reply the same way;
        // only insert also carries the new id.
        Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
      })
  }

  /**
    * Update Installation Event and return numbers of result change
    *
    * @param message json containing Installation Event value to update
    * @return numbers of result change
    */
  def updateInstallationEvent(message: JsValue): String = {
    // The payload must read as a pair of an event and a string, and both parts go to the DAO
    // update unchanged.
    message.validate[(InstallationEvent, String)].fold(error => ErrorUtil.getJsonError(logUtil, "Can't get event id"),
      installationEvent => {
        Json.obj(
          "update" -> installationEventDao.update(installationEvent._1, installationEvent._2),
          "insert" -> 0,
          "delete" -> 0
        ).toString()
      })
  }

  /**
    * Get installation Event
    *
    * @param message get Installation and Event Id
    * @return Installation Event
    */
  def getInstallationEvent(message: JsValue): String = {
    // The pair is installation id then event id, the order find and delete expect.
    message.validate[(Int, Int)].fold(error => ErrorUtil.getJsonError(logUtil, "Can't get installation id or event id"),
      installationEventId => {
        Json.toJson(installationEventDao.find(installationEventId._1, installationEventId._2)).toString()
      })
  }

  /**
    * Delete installation Event and get numbers of deleted element
    *
    * @param message get Installation and Event Id
    * @return numbers of deleted element
    */
  def deleteInstallationEvent(message: JsValue): String = {
    message.validate[(Int, Int)].fold(error => ErrorUtil.getJsonError(logUtil, "Can't get installation id or event id"),
      installationEventId => {
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> {
          installationEventDao.delete(installationEventId._1, installationEventId._2)
        })
          .toString()
      })
  }

  /**
    * Send an event by mail to a liste of user
    *
    * @param value Json with eventId, stationId and email list
    * @return Json with confirmation of sending
    */
  def sendByMail(value: JsValue): String = {
    value.validate[(Int, Int, Seq[String])].fold(
      error => {
        logUtil.error(s"Error validate Json to send Event by mail :\n${JsError.toJson(error).toString}")
        Json.obj("error" -> 400)
      },
      params => {
        val eventId = params._1
        val stationId = params._2
        val emails = params._3
        // The DAO takes the installation id first and the event id second, the reverse of the
        // incoming tuple order (eventId, stationId, emails).
        installationEventDao.find(stationId, eventId) match {
          // Only reached when the event exists, so a missing event and a missing installation give
          // separate 404s with different log lines.
          case Some(event) => installationDao.get(stationId) match {
            case Some(installation) =>
              // Parameters are read once and shared by every mail in the loop below.
              val parameters = sieauParametersDao.getAll
              // An empty email list sends nothing but still answers success 200.
              emails.foreach(
                email => mailDao.sendMail(email, event, installation, parameters)
              )
              Json.obj("success" -> 200)
            case _ =>
              logUtil.debug("Error installation: " + stationId + " not found")
              Json.obj("error" -> 404)
          }
          case _ =>
            logUtil.debug("Error event: " + eventId + " not found for installation: " + stationId)
            Json.obj("error" -> 404)
        }
      }
    ).toString()
  }
}
