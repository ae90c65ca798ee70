/*
 * Holds shared JSON readers for a "user" string and an "id" int, and reduces a user's station
 * permission list to a single access level: forbidden, all or some.
 */
package util

import constants.StationTypeConstants
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsPath, Reads}

object CommonReadUtil {

  val userReads: Reads[String] = (JsPath \ "user").read[String]
  val idReads: Reads[Int] = (JsPath \ "id").read[Int]

  def getAllowedInstallations(allowStations: Seq[String], user: String, logUtil: LogUtil): String ={
    // An empty list gives FORBIDEN; FORBIDEN is checked before ALL, so ["ALL","FORBIDEN"] gives
    // FORBIDEN; any other non-empty list, such as ["x"], gives SOME.
    allowStations.length match {
      case 0 => StationTypeConstants.FORBIDEN
      case _ =>
        if (allowStations.find(_.equals(StationTypeConstants.FORBIDEN)).isDefined) {
          logUtil.info(s"User $user isn't allow to access to installation")
          StationTypeConstants.FORBIDEN
        } else if (allowStations.find(_.equals(StationTypeConstants.ALL)).isDefined){
          logUtil.info(s"User $user is allow to access to all installation")
          StationTypeConstants.ALL
        } else
          StationTypeConstants.SOME
    }
  }

}
