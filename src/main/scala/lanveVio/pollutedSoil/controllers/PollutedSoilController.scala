/*
 * Serves polluted soil sites as JSON strings, either one site found by an id read from the message
 * or the whole list, each read through the injected DAO.
 */
package lanveVio.pollutedSoil.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import lanveVio.pollutedSoil.dao.PollutedSoilDao
import play.api.libs.json.{JsValue, Json}
import util.{CommonReadUtil, ErrorUtil}

class PollutedSoilController @Inject()(pollutedSoilDao: PollutedSoilDao, logUtil: LogUtil) {

  def getPollutedSoil(message: JsValue) : String = {
    // An id the reader rejects gives a 400 error string, and an id with no matching site gives a
    // 404.
    message.validate[Int](CommonReadUtil.idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't get polluted soil site id, $error", 400),
      id => {
        val pollutedSoil = pollutedSoilDao.get(id)
        pollutedSoil match {
          case Some(result) => Json.toJson(result).toString
          case None => ErrorUtil.getJsonError(logUtil, s"Can't find polluted soil site", 404)
        }
      }
    )
  }

  /**
   * Ignores the message and returns every row, or an empty JSON array when there are none.
   */
  def getPollutedSoils(message: JsValue) : String = {
    val pollutedSoils = pollutedSoilDao.getAll()
    Json.toJson(pollutedSoils).toString
  }


}
