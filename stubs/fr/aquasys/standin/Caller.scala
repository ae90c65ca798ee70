// Stands in for a client of the installation service: sends one RPC and prints the reply.
// Usage: Caller <routingKey> <json>; exits 1 if no reply comes within 30 s.
package fr.aquasys.standin

import java.util.concurrent.TimeoutException

import fr.aquasys.rabbitmq.api.Producer
import play.api.libs.json.JsValue

import scala.concurrent.Await
import scala.concurrent.duration.DurationInt

object Caller extends Producer {

  def main(args: Array[String]): Unit = {
    val reply = try {
      Await.result(sendRPC[JsValue](args(0), args(1)), 30.seconds)
    } catch {
      case _: TimeoutException =>
        System.err.println(s"No reply to ${args(0)} within 30 s")
        sys.exit(1)
    }
    println(reply)
    sys.exit(0)
  }
}
