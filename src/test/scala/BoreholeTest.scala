/*
 * Drives the borehole routings through TestSupport.call: reading one or all boreholes, creating
 * and updating one, and replacing or clearing each of its five child lists. Every test starts from
 * a reset database holding installations 1, 2 and 3. Each test checks both the JSON replies and
 * the resulting rows with count queries.
 */
import TestSupport.{call, rows, sql}
import fr.aquasys.rabbitmq.api.constant.InstallationRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsArray, Json}

class BoreholeTest {

  /**
   * The reply that every malformed payload must produce.
   */
  private val err = Json.obj("error" -> 400)

  @Before def reset(): Unit = {
    TestSupport.reset()
    sql("insert into aep_installations (codeinstallation, identifiant) values (1, 'A'), (2, 'B'), (3, 'C')")
  }

  /**
   * A stored datearret must come back as arrestDate. Id 9 has no borehole, and "x" is not an Int.
   */
  @Test def readOneOr404(): Unit = {
    sql("insert into inst_forages (codeinstallation, nature, profondeur, datearret) values (1, 2, 12.5, '2020-01-01')")
    val b = call(INSTALLATION_BOREHOLE_READ, """{"id":1}""") \ "borehole"
    assertEquals((1, 2, 12.5), ((b \ "id").as[Int], (b \ "nature").as[Int], (b \ "depth").as[Double]))
    assertEquals(true, (b \ "arrestDate").toOption.isDefined)
    assertEquals(Json.obj("error" -> 404), call(INSTALLATION_BOREHOLE_READ, """{"id":9}"""))
    assertEquals(err, call(INSTALLATION_BOREHOLE_READ, """{"id":"x"}"""))
  }

  @Test def listWithFirstAquiferAndUsages(): Unit = {
    // Of installation 1's aquifer rows, (1, 1, 10) is expected over the first-inserted (1, 2, 20).
    // Installation 3 has aquifer and usage rows but no borehole, so it is not listed.
    sql("insert into inst_forages (codeinstallation, nature) values (1, 2), (2, 3)",
      "insert into forages_aquiferes values (1, 2, 20), (1, 1, 10), (3, 1, 30)",
      "insert into inst_usages values (1, 5), (1, 6), (3, 7)")
    val all = call(INSTALLATION_BOREHOLE_ALL_READ, "{}").as[JsArray].value.sortBy(b => (b \ "id").as[Int])
    assertEquals(Seq(Some(10), None), all.map(b => (b \ "aquifer").asOpt[Int]))
    // Installation 2 has a borehole but no usages, so it gets an empty list.
    assertEquals(Seq(Seq(5, 6), Nil), all.map(b => (b \ "usages" \\ "usage").map(_.as[Int]).sorted))
  }

  @Test def createThenUpdate(): Unit = {
    // No inst_forages row exists yet, so this update creates it; serviceDate is given in epoch
    // milliseconds.
    val up = call(INSTALLATION_BOREHOLE_UPDATE, """{"user":"bob","borehole":{"id":1,"nature":3,"depth":12.5,"serviceDate":1577836800000}}""")
    assertEquals(1, (up \ "update").as[Int])
    assertEquals(1, rows("select count(*) from inst_forages where codeinstallation=1 and nature=3 and profondeur=12.5 and datemiseenservice is not null"))
    assertEquals(1, rows("select count(*) from aep_installations where codeinstallation=1 and loginmodification='bob'"))
    // Depth is omitted, so it is stored as NULL rather than kept: the update replaces the row and
    // still leaves only one.
    val up2 = call(INSTALLATION_BOREHOLE_UPDATE, """{"user":"carl","borehole":{"id":1,"nature":4}}""")
    assertEquals(1, (up2 \ "update").as[Int])
    assertEquals(1, rows("select count(*) from inst_forages where nature=4 and profondeur is null"))
    assertEquals(1, rows("select count(*) from inst_forages"))
    assertEquals(1, rows("select count(*) from aep_installations where codeinstallation=1 and loginmodification='carl'"))
    assertEquals(err, call(INSTALLATION_BOREHOLE_UPDATE, """{"user":"bob","borehole":{"id":"x"}}"""))
  }

  @Test def replaceAndClearEachChildList(): Unit = {
    sql("insert into inst_forages (codeinstallation) values (1)")
    // Runs one scenario for each child list. Each tuple gives the update routing, the delete
    // routing, the JSON key, one valid element, the table, and the SQL condition that element must
    // produce.
    for ((upd, del, key, row, t, cond) <- Seq(
      (INSTALLATION_BOREHOLE_CASINGS_UPDATE, INSTALLATION_BOREHOLE_CASINGS_DELETE, "casings",
        """{"order":7,"material":3,"internalDiameter":0.3,"comment":"c"}""", "forages_tubages", "materiau=3 and diametreinterieur=0.3 and commentaire='c'"),
      (INSTALLATION_BOREHOLE_LITHOLOGY_UPDATE, INSTALLATION_BOREHOLE_LITHOLOGY_DELETE, "lithologies",
        """{"order":7,"lithology":4,"depth":2.5,"comment":"c"}""", "forages_lithologies", "lithologie=4 and profondeur=2.5 and commentaire='c'"),
      (INSTALLATION_BOREHOLE_AQUIFERS_UPDATE, INSTALLATION_BOREHOLE_AQUIFERS_DELETE, "aquifers",
        """{"order":7,"aquifer":9}""", "forages_aquiferes", "codeaquifere=9"),
      (INSTALLATION_BOREHOLE_COMMENTS_UPDATE, INSTALLATION_BOREHOLE_COMMENTS_DELETE, "comments",
        """{"order":7,"depth":2.5,"comment":"c"}""", "forages_commentaires", "profondeur=2.5 and commentaireanalyse='c'"),
      (INSTALLATION_BOREHOLE_DRILLING_UPDATE, INSTALLATION_BOREHOLE_DRILLING_DELETE, "drillings",
        """{"order":7,"diameter":0.5,"depth":2.5,"comment":"c"}""", "forages_foration", "diametre=0.5 and profondeur=2.5 and commentaireanalyse='c'"))) {
      // Installation 1 starts with two rows and installation 2 with one, which must survive every
      // call on installation 1.
      sql(s"insert into $t (codeinstallation, numeroordre) values (1, 1), (1, 2), (2, 1)")
      def n(where: String) = rows(s"select count(*) from $t where $where")
      def login(u: String) = rows(s"select count(*) from aep_installations where codeinstallation=1 and loginmodification='$u'")
      // One malformed element rejects the whole list with 400.
      assertEquals(key, err, call(upd, s"""{"id":1,"user":"u","$key":[{"order":"x"}]}"""))
      // The user name is suffixed with the key, so the login check proves that this very call
      // stamped the installation.
      assertEquals(key, 1, (call(upd, s"""{"id":1,"user":"u$key","$key":[$row]}""") \ "update").as[Int])
      // The two old rows are gone, and the single new row carries order 7 and its values.
      assertEquals(key, (1, 1, 1, 1), (n("codeinstallation=1"), n(s"codeinstallation=1 and numeroordre=7 and $cond"), n("codeinstallation=2"), login("u" + key)))
      assertEquals(key, 7, ((call(INSTALLATION_BOREHOLE_READ, """{"id":1}""") \ key)(0) \ "order").as[Int])
      assertEquals(key, err, call(del, """{"user":"u"}"""))
      // One row is left for installation 1, so the delete count is 1.
      assertEquals(key, 1, (call(del, s"""{"id":1,"user":"d$key"}""") \ "delete").as[Int])
      assertEquals(key, (0, 1, 1), (n("codeinstallation=1"), n("codeinstallation=2"), login("d" + key)))
    }
  }
}
