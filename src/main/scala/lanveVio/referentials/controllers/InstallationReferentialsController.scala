/*
 * Returns every installation activity from the dao as one JSON array string.
 */
package lanveVio.referentials.controllers

import javax.inject.Inject

import lanveVio.referentials.dao.InstallationActivityDao
import play.api.libs.json.{JsValue, Json}

class InstallationReferentialsController @Inject()(installationActivityDao: InstallationActivityDao) {

  /**
   * The message is ignored; an empty table gives [].
   */
  def getActivities(message: JsValue) : String = {
    val activities = installationActivityDao.getAll()
    Json.toJson(activities).toString
  }

}
