// Stands in for the outside messaging library fr.aquasys.rabbitmq: its logger, here printing to the console.
package fr.aquasys.rabbitmq.util

class LogUtil {
  def error(message: String): Unit = System.err.println(s"[ERROR] $message")
  def info(message: String): Unit = println(s"[INFO] $message")
  def debug(message: String): Unit = println(s"[DEBUG] $message")
}
