// Stands in for the outside messaging library fr.aquasys.rabbitmq: opening connections to the broker.
package fr.aquasys.rabbitmq.api

import com.rabbitmq.client.{Channel, Connection, ConnectionFactory}

object Rabbit {

  /** A new connection to RABBITMQ_HOST (default localhost), port 5672, guest/guest. */
  def newConnection(): Connection = {
    val factory = new ConnectionFactory()
    factory.setHost(sys.env.getOrElse("RABBITMQ_HOST", "localhost"))
    factory.setPort(5672)
    factory.setUsername("guest")
    factory.setPassword("guest")
    factory.newConnection()
  }

  /** Declares both exchanges (the same way everywhere, so any side may declare first). */
  def declareExchanges(channel: Channel): Unit = {
    channel.exchangeDeclare(RoutingStore.RPC_EXCHANGE, "direct", true)
    channel.exchangeDeclare(RoutingStore.TOPIC_EXCHANGE, "topic", true)
  }
}
