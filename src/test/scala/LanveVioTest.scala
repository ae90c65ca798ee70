import TestSupport._
import fr.aquasys.rabbitmq.api.{Rabbit, RoutingStore}
import fr.aquasys.rabbitmq.api.constant.InstallationRouting._
import fr.aquasys.standin.PeerStandIn
import org.junit.Assert.{assertEquals, assertTrue}
import org.junit.{Before, Test}
import play.api.libs.json.Json

class LanveVioTest {

  @Before def init(): Unit = {
    reset()
    sql("insert into inst_cavites values (1, 'gouffre', null), (2, 'karst', null)",
      "insert into inst_sites_indus values (2, 'usine', null), (3, 'atelier', null)",
      "insert into inst_sols_pollues values (4, 'friche', null), (5, 'depot', null)",
      "insert into inst_obstacles_ecoulement values (5, 'barrage', null), (6, 'seuil', null)",
      "insert into inst_activites values (2, 'A1', 'chimie'), (4, 'B2', 'stockage')")
  }

  @Test def readsAnswerTheRowOfTheId400WithoutIdAnd404ForAnUnknownOne(): Unit = {
    val reads = Seq(INSTALLATION_CAVITY_READ -> ("nature", 2, "karst"), INSTALLATION_INDUSTRIAL_SITE_READ -> ("name", 3, "atelier"),
      INSTALLATION_POLLUTED_SOIL_READ -> ("name", 5, "depot"), INSTALLATION_FLOW_OBSTRUCTION_READ -> ("obstructionType", 6, "seuil"))
    // Each read must return the seeded row for its id, 400 when the request has no id, and 404 for
    // id 7, which no table holds.
    reads.foreach { case (key, (field, id, value)) =>
      val json = call(key, s"""{"id": $id}""")
      assertEquals(key, Seq(id, value), Seq((json \ "installationId").as[Int], (json \ field).as[String]))
      assertEquals(key, Json.obj("error" -> 400), call(key, """{"user": "admin"}"""))
      assertEquals(key, Json.obj("error" -> 404), call(key, """{"id": 7}"""))
    }
  }

  @Test def allReadsAnswerEveryRow(): Unit = {
    def all(key: String, field: String) = (call(key, "{}") \\ field).map(_.as[String]).sorted
    assertEquals(Seq("atelier", "usine"), all(INSTALLATION_INDUSTRIAL_SITE_ALL_READ, "name"))
    assertEquals(Seq("depot", "friche"), all(INSTALLATION_POLLUTED_SOIL_ALL_READ, "name"))
    assertEquals(Seq("A1", "B2"), all(INSTALLATION_ACTIVITY_ALL_READ, "activityCode"))
    // After the tables are emptied, an all-read answers an empty array, not an error.
    reset()
    assertEquals(Json.arr(), call(INSTALLATION_ACTIVITY_ALL_READ, "{}"))
  }

  @Test def testRouteAnswersTheContributorsAndLogs(): Unit = {
    peers
    val channel = Rabbit.newConnection().createChannel()
    Rabbit.declareExchanges(channel)
    // A server-named queue is bound to log.info before the call, so the log published during the
    // call is captured.
    val queue = channel.queueDeclare().getQueue
    channel.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, "log.info")
    assertEquals((PeerStandIn.data \ "contributors").get, call(INSTALLATION_TEST_RABBITMQ, "{}"))
    // Polls with auto-ack every 100 ms, at most 50 times (about 5 s); the iterator is lazy, so
    // exists stops at the first matching message.
    val logs = Iterator.continually { Thread.sleep(100); Option(channel.basicGet(queue, true)) }.take(50).flatten
    assertTrue(logs.exists(r => (Json.parse(r.getBody) \ "message").asOpt[String].contains("test rabbitMQ")))
    channel.getConnection.close()
  }
}
