import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.InstallationRouting
import org.junit.Assert.assertEquals
import org.junit.Test
import play.api.libs.json.{JsValue, Json}

import scala.concurrent.Await
import scala.concurrent.duration.DurationInt

/**
 * Starts RPC consuming in the test process and sends requests through the broker as a client
 * would. It checks that the installations and their distinct types come back.
 */
class EndToEndTest extends Producer {

  @Test def theStartedServiceAnswersThroughTheBroker(): Unit = {
    TestSupport.reset()
    TestSupport.sql("insert into aep_installations (identifiant, typeinstallation) values ('A', 2), ('B', 0)")
    TestSupport.peers
    TestSupport.module.setRPCConsuming()
    // the handler itself asks the user service (the stand-in) through the broker
    val reply = Await.result(sendRPC[JsValue](InstallationRouting.INSTALLATION_ALL_READ, """{"user": "admin"}"""), 30.seconds)
    assertEquals(Seq("A", "B"), (reply \\ "code").map(_.as[String]).sorted)
    val types = Await.result(sendRPC[JsValue](InstallationRouting.INSTALLATION_TYPE_ALL_READ, "{}"), 30.seconds)
    // Types 2 and 0 were inserted in that order, so the reply lists the distinct types in
    // ascending order.
    assertEquals(Json.arr(0, 2), types)
  }
}
