// Stands in for the outside messaging library fr.aquasys.rabbitmq: routing keys of the station service.
package fr.aquasys.rabbitmq.api.constant

object StationRouting {
  val SANDRE_CODE_ALL_READ = "sandre.code.all.read"
}
