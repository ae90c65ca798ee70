// Stands in for the outside messaging library fr.aquasys.rabbitmq: the sending side (RPC requests and topics).
package fr.aquasys.rabbitmq.api

import java.nio.charset.StandardCharsets.UTF_8
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.{Json, Reads}

import scala.concurrent.{Future, Promise}
import scala.util.Try

trait Producer {

  /** Publishes on RPC_EXCHANGE and completes with the reply read by `reads` (failed if it can't be read). */
  def sendRPC[T](routingKey: String, body: String)(implicit reads: Reads[T]): Future[T] = {
    val promise = Promise[T]()
    ProducerConnection.request(routingKey, body, reply => promise.complete(Try(Json.parse(reply).as[T](reads))))
    promise.future
  }

  /** Publishes on TOPIC_EXCHANGE and forgets. */
  def sendTopic(routingKey: String, body: String): Unit =
    ProducerConnection.publish(RoutingStore.TOPIC_EXCHANGE, routingKey, new AMQP.BasicProperties(), body)
}

/**
  * The connection shared by every Producer, opened on first use. Replies come to one reply queue and are
  * delivered on this connection's threads, never on those of an RPC consumer.
  */
object ProducerConnection {

  private val waiting = new ConcurrentHashMap[String, String => Unit]()

  private lazy val channel = {
    val ch = Rabbit.newConnection().createChannel()
    Rabbit.declareExchanges(ch)
    ch
  }

  private lazy val replyQueue = {
    val queue = channel.queueDeclare().getQueue
    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties,
                                  body: Array[Byte]): Unit = {
        val callback = waiting.remove(properties.getCorrelationId)
        if (callback != null) callback(new String(body, UTF_8))
      }
    })
    queue
  }

  def request(routingKey: String, body: String, onReply: String => Unit): Unit = {
    val correlationId = UUID.randomUUID().toString
    waiting.put(correlationId, onReply)
    val properties = new AMQP.BasicProperties.Builder()
      .contentType("application/json")
      .replyTo(replyQueue)
      .correlationId(correlationId)
      .build()
    publish(RoutingStore.RPC_EXCHANGE, routingKey, properties, body)
  }

  def publish(exchange: String, routingKey: String, properties: AMQP.BasicProperties, body: String): Unit =
    channel.synchronized {
      channel.basicPublish(exchange, routingKey, properties, body.getBytes(UTF_8))
    }
}
