/*
 * Serves industrial sites as JSON strings, either one by installation id, with logged 400 or 404
 * error bodies, or all of them.
 */
package lanveVio.industrialSite.controllers

import javax.inject.Inject

import fr.aquasys.rabbitmq.util.LogUtil
import lanveVio.industrialSite.dao.IndustrialSiteDao
import play.api.libs.json.{JsValue, Json}
import util.{CommonReadUtil, ErrorUtil}

class IndustrialSiteController @Inject()(industrialSiteDao: IndustrialSiteDao, logUtil: LogUtil) {

  def getIndustrialSite(message: JsValue) : String = {
    // The id must validate as an Int through CommonReadUtil.idReads, otherwise the answer is
    // {"error":400}.
    message.validate[Int](CommonReadUtil.idReads).fold(
      error => ErrorUtil.getJsonError(logUtil, s"Can't get industrial site id, $error", 400),
      id => {
        val industrialSite = industrialSiteDao.get(id)
        industrialSite match {
          case Some(result) => Json.toJson(result).toString
          case None => ErrorUtil.getJsonError(logUtil, s"Can't find industrial site", 404)
        }
      }
    )
  }

  /**
   * The message is not read; every site is returned, as [] when none exist.
   */
  def getIndustrialSites(message: JsValue) : String = {
    val industrialSites = industrialSiteDao.getAll()
    Json.toJson(industrialSites).toString
  }

}
