package dao.rpc.dao

import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.UserRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration.DurationInt

/**
  * RPC service asking the user service which stations a user may see
  */
@Singleton
class UserDao @Inject()() extends Producer {

  /**
    * @return the station ids the user may see for this station type, or the ALL / FORBIDEN markers
    */
  def getAvailableStation(user: String, stationType: String): Seq[String] = {
    Await.result(sendRPC[Seq[String]](
      UserRouting.USER_AVAILABLE_STATION_READ, Json.obj("login" -> user, "stationType" -> stationType).toString()
    ), 2.minutes)
  }
}
