// Stands in for the outside messaging library fr.aquasys.rabbitmq: routing keys of the user service.
package fr.aquasys.rabbitmq.api.constant

object UserRouting {
  val USER_AVAILABLE_STATION_READ = "user.available.station.read"
}
