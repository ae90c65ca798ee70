import java.io.FileOutputStream
import java.net.{URL, URLClassLoader}
import java.nio.file.{Files, Paths}
import java.util.jar.JarOutputStream
import java.util.zip.ZipEntry

import TestSupport.{call, rows, sql}
import dao.InstallationEventDao
import domain.InstallationEvent
import fr.aquasys.daeau.installation.itf.InstallationDao
import fr.aquasys.daeau.installation.model.Installation
import fr.aquasys.rabbitmq.api.{Rabbit, RoutingStore}
import fr.aquasys.rabbitmq.api.constant.InstallationRouting._
import fr.aquasys.rabbitmq.api.constant.MailRouting
import org.junit.Assert.{assertEquals, assertNull}
import org.junit.{Before, Test}
import play.api.libs.json.{JsNull, JsValue, Json}
import scala.concurrent.{Await, Future}
import scala.concurrent.ExecutionContext.Implicits.global
import scala.concurrent.duration._

/**
 * Covers the installation event routings: listing, reading, numbering on create, update, delete
 * and mailing an event through the broker. It also covers loading the mail template from a jar.
 * Fixtures hold events 1, 2 and 5 on installations 1 and 2, plus one on installation 9, which does
 * not exist. Names and comments carry HTML-special characters so that escaping can be checked.
 */
class InstallationEventTest {

  @Before def fixtures(): Unit = {
    TestSupport.reset()
    sql("insert into aep_installations (identifiant, nom) values ('BSS01', 'Puits <Nord>'), ('BSS02', null)",
      """insert into evenements_installations (codeinstallation, numero, commentaires, type, loginmaj, dateevenement, heureevenement)
        values (1, 1, 'one', 'P', 'bob', null, null), (1, 2, 'a<b & c', 'C', 'alice', '2020-03-04', '2020-03-04 10:30:00'),
        (2, 5, 'five', null, null, null, null), (9, 2, 'orphan', null, null, null, null)""",
      "insert into parametres_sieau values ('applicationName', 'SIEAU'), ('supportMailAddress', 'help@x.org'), ('companyAddress', null)")
  }

  /**
   * Sorted event numbers found anywhere in a reply.
   */
  private def numbers(json: JsValue) = (json \\ "number").map(_.as[Int]).sorted

  @Test def allEventsCarryTheirInstallationCode(): Unit = {
    val json = call(INSTALLATION_EVENTS_ALL_READ, "{}")
    // The event on installation 9 has no installation and is left out.
    assertEquals(Seq(1, 2, 5), numbers(json))
    assertEquals(Seq("BSS01", "BSS01", "BSS02"), (json \\ "installationCode").map(_.as[String]).sorted)
  }

  @Test def eventsOfAnInstallation(): Unit = {
    assertEquals(Seq(1, 2), numbers(call(INSTALLATION_EVENT_ALL_READ, """{"id": 1}""")))
    // The installation key must be id; code gives 400.
    assertEquals(400, (call(INSTALLATION_EVENT_ALL_READ, """{"code": 1}""") \ "error").as[Int])
  }

  @Test def readsOneEventByInstallationThenEventId(): Unit = {
    val json = call(INSTALLATION_EVENT_READ, """{"id": 1, "eventId": 2}""")
    // JSON keeps the comment unescaped, and code holds the installation id.
    assertEquals(("a<b & c", "alice", 1), ((json \ "comment").as[String], (json \ "updateLogin").as[String], (json \ "code").as[Int]))
    // Installation 2 has no event 1, which answers JsNull rather than an error.
    assertEquals(JsNull, call(INSTALLATION_EVENT_READ, """{"id": 2, "eventId": 1}"""))
  }

  @Test def createTakesTheNextNumberOfTheWholeTable(): Unit = {
    // The highest number in the table is 5, on installation 2, so installation 1's new event gets
    // 6 although its own highest is 2.
    val json = call(INSTALLATION_EVENT_CREATE, """{"code": 1, "comment": "new", "eventType": "M", "ns": 4.5, "eventDate": "2021-05-06"}""")
    assertEquals((1, 6), ((json \ "insert").as[Int], (json \ "id").as[Int]))
    assertEquals(1, rows("select count(*) from evenements_installations where codeinstallation = 1 and numero = 6 and commentaires = 'new' " +
      "and type = 'M' and ns = 4.5 and dateevenement = '2021-05-06' and datemaj is not null"))
    // Eight concurrent creates must each get a distinct number, 7 to 14.
    val together = Future.sequence(1 to 8 map (_ => Future(call(INSTALLATION_EVENT_CREATE, """{"code": 2}"""))))
    assertEquals(7 to 14, Await.result(together, 1.minute).map(j => (j \ "id").as[Int]).sorted)
  }

  @Test def updateSetsLoginFromTheUser(): Unit = {
    // loginmaj comes from user, not from the event's updateLogin. The omitted eventType clears the
    // stored type P to NULL.
    val json = call(INSTALLATION_EVENT_UPDATE, """{"event": {"code": 1, "number": 1, "comment": "changed", "contactCode": 3, "updateLogin": "x"}, "user": "carol"}""")
    assertEquals(1, (json \ "update").as[Int])
    assertEquals(1, rows("select count(*) from evenements_installations where numero = 1 and commentaires = 'changed' and loginmaj = 'carol' and codecontact = 3 and type is null"))
  }

  @Test def deleteRemovesOnlyThatEvent(): Unit = {
    // Event 2 of installation 1 is removed; the orphan event also numbered 2 stays, leaving three.
    assertEquals(1, (call(INSTALLATION_EVENT_DELETE, """{"id": 1, "eventId": 2}""") \ "delete").as[Int])
    assertEquals(3, rows("select count(*) from evenements_installations"))
    assertEquals(0, rows("select count(*) from evenements_installations where codeinstallation = 1 and numero = 2"))
  }

  @Test def sendsTheEventByMailToEachAddress(): Unit = {
    val ch = Rabbit.newConnection().createChannel()
    Rabbit.declareExchanges(ch)
    val queue = ch.queueDeclare().getQueue
    // Binding a fresh queue to the mail routing key on the topic exchange catches what the service
    // publishes.
    ch.queueBind(queue, RoutingStore.TOPIC_EXCHANGE, MailRouting.MAIL_SEND)
    // Polls with auto-ack up to 50 more times, 100 ms apart (about five seconds), then parses the
    // body as JSON.
    def next() = {
      var r = ch.basicGet(queue, true)
      for (_ <- 1 to 50 if r == null) { Thread.sleep(100); r = ch.basicGet(queue, true) }
      Json.parse(new String(r.getBody, "UTF-8"))
    }
    val emails = """"emails": ["a@x.org", "b@x.org"]"""
    // One mail is sent per address, received in the list's order.
    assertEquals(200, (call(INSTALLATION_EVENT_SEND_BY_MAIL, s"""{"eventId": 2, "stationId": 1, $emails}""") \ "success").as[Int])
    val mails = Seq(next(), next())
    assertEquals(Seq("a@x.org", "b@x.org"), mails.map(m => (m \ "to").as[String]))
    // Type C is labelled Curatif; the subject keeps the raw name, while the HTML body escapes it.
    assertEquals("[Evenement] Curatif sur l'installation [BSS01] Puits <Nord>", (mails(1) \ "subject").as[String])
    val content = (mails(1) \ "message").as[String]
    // The body must also hold the escaped comment, the date as yyyy/MM/dd, the time, the update
    // login, the application name in the title and a mailto link to the support address.
    for (s <- Seq("[BSS01] Puits &lt;Nord&gt;", "a&lt;b &amp; c", "2020/03/04", "10:30:00", "Curatif", "alice", "<title>SIEAU</title>", "mailto:help@x.org"))
      assert(content.contains(s), s)
    assert(!content.contains("{"), content)
    // Event 7 does not exist, and installation 9 does not exist although its event 2 does; both
    // answer 404.
    for (m <- Seq("""{"eventId": 7, "stationId": 1""", """{"eventId": 2, "stationId": 9"""))
      assertEquals(404, (call(INSTALLATION_EVENT_SEND_BY_MAIL, s"$m, $emails}") \ "error").as[Int])
    // Waits, then expects the queue to be empty, so neither failed call published a mail.
    Thread.sleep(500)
    assertNull(ch.basicGet(queue, true))
    ch.getConnection.close()
  }

  @Test def mailTemplateIsReadFromAPackagedJar(): Unit = {
    // Builds a jar holding only the template and the MailDao class file, copied from
    // target/classes.
    val jar = java.io.File.createTempFile("mail", ".jar")
    val out = new JarOutputStream(new FileOutputStream(jar))
    for (name <- Seq("eventMail.html", "dao/rpc/dao/MailDao.class")) {
      out.putNextEntry(new ZipEntry(name))
      out.write(Files.readAllBytes(Paths.get("target/classes", name)))
    }
    out.close()
    // MailDao and its template come from the jar alone, as in a packaged start
    val loader = new URLClassLoader(Array(jar.toURI.toURL), getClass.getClassLoader) {
      override def loadClass(name: String, resolve: Boolean): Class[_] =
        if (name == "dao.rpc.dao.MailDao") Option(findLoadedClass(name)).getOrElse(findClass(name)) else super.loadClass(name, resolve)
      // Resources are looked up in the jar only, so the template cannot come from the class path.
      override def getResource(name: String): URL = findResource(name)
    }
    val mailDao = loader.loadClass("dao.rpc.dao.MailDao")
    val event = TestSupport.injector.getInstance(classOf[InstallationEventDao]).find(1, 2).get
    val installation = TestSupport.injector.getInstance(classOf[InstallationDao]).get(1).get
    // Called reflectively because this MailDao class is not the one the test code links to; the
    // empty Seq is the third argument.
    val content = mailDao.getMethod("getMailContent", classOf[InstallationEvent], classOf[Installation], classOf[Seq[_]])
      .invoke(mailDao.newInstance(), event, installation, Seq()).asInstanceOf[String]
    assert(content.contains("[BSS01] Puits &lt;Nord&gt;"), content)
  }
}
