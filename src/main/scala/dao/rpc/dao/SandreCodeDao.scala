/*
 * Fetches all SandreCode entries with a blocking RPC that sends an empty JSON object and decodes
 * the reply as a sequence.
 */
package dao.rpc.dao

import javax.inject.{Inject, Singleton}

import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode._
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.StationRouting
import play.api.libs.json.Json
import scala.concurrent.Await
import scala.concurrent.duration.DurationInt
/**
  * RPC service for SandreCode entity
  */
@Singleton
class SandreCodeDao @Inject()() extends Producer {

  /**
    * @return all SandreCodes
    */
  def getAll: Seq[SandreCode] = {
    // Blocks the calling thread for the reply; if none arrives within two minutes, Await.result
    // throws a TimeoutException.
    Await.result(sendRPC[Seq[SandreCode]](
      StationRouting.SANDRE_CODE_ALL_READ, Json.obj().toString()
    ), 2.minutes)
  }
}
