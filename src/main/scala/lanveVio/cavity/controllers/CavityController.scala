/*
 * Turns a JSON message holding an id into a string reply: either the cavity the DAO finds,
 * serialized as JSON, or an error string.
 */
package lanveVio.cavity.controllers

import fr.aquasys.rabbitmq.util.LogUtil
import lanveVio.cavity.dao.CavityDao
import javax.inject.Inject

import play.api.libs.json.{JsValue, Json}
import util.{CommonReadUtil, ErrorUtil}

class CavityController @Inject()(cavityDao: CavityDao, logUtil: LogUtil) {

  def getCavity(message: JsValue) : String = {
    // An id the reader rejects gives a 400 error, and an id with no matching row gives a 404
    // error.
    message.validate[Int](CommonReadUtil.idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't get Cavity id, $error", 400),
      id => {
        val cavity = cavityDao.get(id)
        cavity match {
          case Some(result) => Json.toJson(result).toString
          case None => ErrorUtil.getJsonError(logUtil, s"Can't find Cavity", 404)
        }
      }
    )
  }


}
