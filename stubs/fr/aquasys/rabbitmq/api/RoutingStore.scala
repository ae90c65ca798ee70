// Stands in for the outside messaging library fr.aquasys.rabbitmq: names of the exchanges.
package fr.aquasys.rabbitmq.api

object RoutingStore {
  /** Direct exchange that RPC requests go through. */
  val RPC_EXCHANGE = "aquasys.rpc"
  /** Topic exchange of sendTopic (mail, logs). */
  val TOPIC_EXCHANGE = "aquasys.topic"
}
