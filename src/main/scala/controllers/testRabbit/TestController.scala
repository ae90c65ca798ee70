/*
 * Test route that ignores its message, calls rpcDao.getAll and rpcDao.sendLog, and returns the
 * contributors as JSON text.
 */
package controllers.testRabbit

import javax.inject.Inject

import play.api.libs.json.{JsValue, Json, Reads}

class TestController @Inject()(rpcDao: RPCDao) {

  /**
   * The test route takes any message.
   */
  val testReads: Reads[JsValue] = Reads.JsValueReads

  def testRabbit(message: JsValue): String = {
    val contributors = rpcDao.getAll()
    rpcDao.sendLog()
    Json.toJson(contributors).toString
  }

}
