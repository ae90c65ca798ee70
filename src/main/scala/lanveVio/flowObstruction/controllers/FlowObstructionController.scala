/*
 * Answers a request message with one installation's flow obstruction as a JSON string. The dao
 * does the lookup and ErrorUtil builds the failure replies.
 */
package lanveVio.flowObstruction.controllers

import fr.aquasys.rabbitmq.util.LogUtil
import lanveVio.flowObstruction.dao.FlowObstructionDao
import javax.inject.Inject

import play.api.libs.json.{JsValue, Json}
import util.{CommonReadUtil, ErrorUtil}

class FlowObstructionController @Inject()(flowObstructionDao: FlowObstructionDao, logUtil: LogUtil) {

  def getFlowObstruction(message: JsValue) : String = {
    // A message that does not yield an Int id gives {"error":400}; a valid id with no row gives
    // {"error":404}; both cases are logged.
    message.validate[Int](CommonReadUtil.idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't get flow obstruction id, $error", 400),
      id => {
        val flowObstruction = flowObstructionDao.get(id)
        flowObstruction match {
          case Some(result) => Json.toJson(result).toString
          case None => ErrorUtil.getJsonError(logUtil, s"Can't find flow obstruction", 404)
        }
      }
    )
  }

}
