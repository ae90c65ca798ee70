/*
 * Logs an error message and returns a body holding only the status, such as {"error":404}.
 */
package util

import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.Json

object ErrorUtil {

  def getJsonError(logUtil: LogUtil, message: String, status: Int = 400): String = {
    logUtil.error(message)
    Json.obj("error" -> status).toString()
  }
}
