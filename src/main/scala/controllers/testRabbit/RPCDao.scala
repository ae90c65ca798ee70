/*
 * Talks to RabbitMQ through the inherited Producer: getAll blocks on an RPC request for all
 * contributors, and sendLog publishes a fixed test message on the log.info topic.
 */
package controllers.testRabbit

import java.util.concurrent.{TimeUnit, TimeoutException}
import javax.inject.{Inject, Singleton}

import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.ReferencialRouting
import play.api.libs.json.Json

import scala.concurrent.Await
import scala.concurrent.duration.Duration

@Singleton
class RPCDao @Inject() () extends Producer {

  def getAll(): Seq[ContributorInput] = {
    try {
      // Waits up to two minutes for the reply to an empty JSON request.
      Await.result(sendRPC[Seq[ContributorInput]](
        ReferencialRouting.CONTRIBUTOR_ALL_READ, "{}")
        , Duration(2, TimeUnit.MINUTES))
    } catch {
      // Timeouts are printed, then rethrown to the caller.
      case e: TimeoutException =>
        println(e.getMessage)
        println(e.getStackTrace)
        throw e
    }
  }

  def sendLog(): Unit = {
    sendTopic("log.info", Json.obj(
      "date" -> "date",
      "version" -> "version",
      "user" -> "user",
      "service" -> "service",
      "class" -> "classe",
        "message" -> "test rabbitMQ",
      "function" -> "function"
    ).toString())
  }
}
