// Stands in for the outside messaging library fr.aquasys.rabbitmq: the consuming side of RPC.
package fr.aquasys.rabbitmq.api

import java.nio.charset.StandardCharsets.UTF_8

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import play.api.libs.json.{JsValue, Json}

trait RPC {

  /** (queue, exchange, handlers with the routing key each answers; the class is informational) */
  def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])])

  /**
    * Declares the exchange and the queue, binds every routing key and answers each message with its handler,
    * on a connection of its own (so a handler may wait for a Producer reply).
    */
  def setRPCConsuming(): Unit = {
    val (queue, exchange, handlers) = initRPC()
    val byKey = handlers.map(h => h._2 -> h._1).toMap
    val channel = Rabbit.newConnection().createChannel()
    channel.exchangeDeclare(exchange, "direct", true)
    channel.queueDeclare(queue, false, false, false, null)
    byKey.keys.foreach(key => channel.queueBind(queue, exchange, key))

    channel.basicConsume(queue, false, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties,
                                  body: Array[Byte]): Unit = {
        val reply = try {
          byKey(envelope.getRoutingKey)(Json.parse(new String(body, UTF_8)))
        } catch {
          case e: Throwable =>
            System.err.println(s"RPC ${envelope.getRoutingKey} failed: $e")
            Json.obj("error" -> 500).toString
        }
        if (properties.getReplyTo != null) {
          val replyProperties = new AMQP.BasicProperties.Builder()
            .contentType("application/json")
            .correlationId(properties.getCorrelationId)
            .build()
          channel.basicPublish("", properties.getReplyTo, replyProperties, reply.getBytes(UTF_8))
        }
        channel.basicAck(envelope.getDeliveryTag, false)
      }
    })
  }
}
