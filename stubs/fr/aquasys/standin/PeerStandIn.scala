// Stands in for the peer services of the installation service: the user, station and referential services
// (RPC on the broker), the mail and log services (topic listeners) and the InfoTerre web service (HTTP).
// All answers come from one data file, stubs/peers.json (or the path given as first argument).
package fr.aquasys.standin

import java.net.{InetSocketAddress, URI, URLDecoder}
import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Paths}

import com.rabbitmq.client.{AMQP, DefaultConsumer, Envelope}
import com.sun.net.httpserver.{HttpExchange, HttpServer}
import fr.aquasys.rabbitmq.api.constant.{MailRouting, ReferencialRouting, StationRouting, UserRouting}
import fr.aquasys.rabbitmq.api.{RPC, Rabbit, RoutingStore}
import play.api.libs.json._

object PeerStandIn extends RPC {

  val PAGE_SIZE = 2

  var data: JsValue = Json.obj()

  def availableStations(message: JsValue): String = {
    val login = (message \ "login").asOpt[String].getOrElse("")
    val stationType = (message \ "stationType").asOpt[String].getOrElse("")
    (data \ "users" \ login \ stationType).asOpt[JsArray].getOrElse(Json.arr()).toString
  }

  def sandreCodes(message: JsValue): String = (data \ "sandreCodes").as[JsArray].toString

  def contributors(message: JsValue): String = (data \ "contributors").as[JsArray].toString

  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) =
    ("peers.standin.rpc", RoutingStore.RPC_EXCHANGE, Seq[(JsValue => String, String, Option[Class[_]])](
      (availableStations, UserRouting.USER_AVAILABLE_STATION_READ, None),
      (sandreCodes, StationRouting.SANDRE_CODE_ALL_READ, None),
      (contributors, ReferencialRouting.CONTRIBUTOR_ALL_READ, None)
    ))

  /** Prints every message sent on the mail and log topics. */
  def listenTopics(): Unit = {
    val channel = Rabbit.newConnection().createChannel()
    Rabbit.declareExchanges(channel)
    val queue = channel.queueDeclare().getQueue
    Seq(MailRouting.MAIL_SEND, "log.info").foreach(key => channel.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, key))
    channel.basicConsume(queue, true, new DefaultConsumer(channel) {
      override def handleDelivery(tag: String, envelope: Envelope, properties: AMQP.BasicProperties,
                                  body: Array[Byte]): Unit =
        println(s"[${envelope.getRoutingKey}] ${new String(body, UTF_8)}")
    })
  }

  /** The boreholes of `department` from index `start`, at most PAGE_SIZE of them, without their department. */
  def boreholes(department: String, start: Int): JsArray = JsArray(
    (data \ "boreholes").as[Seq[JsObject]]
      .filter(b => (b \ "department").asOpt[String].contains(department))
      .slice(start, start + PAGE_SIZE)
      .map(_ - "department")
  )

  /** Serves GET <path>?department=..&start=.. on the port and path of INFOTERRE_URL. */
  def serveInfoTerre(): Unit = {
    val url = new URI(sys.env.getOrElse("INFOTERRE_URL", "http://localhost:8089/boreholes"))
    val server = HttpServer.create(new InetSocketAddress("localhost", if (url.getPort == -1) 80 else url.getPort), 0)
    server.createContext(url.getPath, (exchange: HttpExchange) => {
      val params = Option(exchange.getRequestURI.getRawQuery).getOrElse("").split("&").toSeq
        .filter(_.contains("="))
        .map(p => URLDecoder.decode(p.takeWhile(_ != '='), "UTF-8") -> URLDecoder.decode(p.dropWhile(_ != '=').drop(1), "UTF-8"))
        .toMap
      val start = params.get("start").flatMap(s => scala.util.Try(s.toInt).toOption).getOrElse(0)
      val body = boreholes(params.getOrElse("department", ""), start).toString.getBytes(UTF_8)
      exchange.getResponseHeaders.set("Content-Type", "application/json")
      exchange.sendResponseHeaders(200, body.length)
      exchange.getResponseBody.write(body)
      exchange.close()
    })
    server.start()
    println(s"InfoTerre stand-in on $url")
  }

  def main(args: Array[String]): Unit = {
    data = Json.parse(Files.readAllBytes(Paths.get(args.headOption.getOrElse("stubs/peers.json"))))
    setRPCConsuming()
    listenTopics()
    serveInfoTerre()
    println("Peer stand-in ready")
  }
}
