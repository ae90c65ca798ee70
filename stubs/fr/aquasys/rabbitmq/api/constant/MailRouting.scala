// Stands in for the outside messaging library fr.aquasys.rabbitmq: routing keys of the mail service (topic).
package fr.aquasys.rabbitmq.api.constant

object MailRouting {
  val MAIL_SEND = "mail.send"
}
