// Stands in for the outside messaging library fr.aquasys.rabbitmq: routing keys of the referential service.
package fr.aquasys.rabbitmq.api.constant

object ReferencialRouting {
  val CONTRIBUTOR_ALL_READ = "contributor.all.read"
}
