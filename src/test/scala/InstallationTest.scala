import TestSupport.{call, rows, sql}
import fr.aquasys.rabbitmq.api.constant.InstallationRouting._
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}
import play.api.libs.json.{JsValue, Json}

class InstallationTest {

  @Before def setUp(): Unit = {
    TestSupport.reset()
    // Insertion order fixes the ids: A=1 (type 0), B=2 (type 1), C=3 (type 0); a fourth
    // installation inserted by a test gets id 4.
    sql("insert into aep_installations (identifiant, nom, typeinstallation) values ('A', 'a', 0), ('B', 'b', 1), ('C', 'c', 0)")
  }

  /**
   * Collects every "code" field at any depth and sorts the values, so assertions depend on neither
   * answer order nor nesting.
   */
  def codes(j: JsValue): Seq[String] = (j \\ "code").map(_.as[String]).sorted
  def upd(j: JsValue): Int = (j \ "update").as[Int]
  def count(table: String, where: String): Int = rows(s"select count(*) from $table where $where")
  /**
   * Counts 1 only when the row of `id` carries login 'u' and a modification date, that is when a
   * handler called with user "u" stamped it, and 0 otherwise.
   */
  def modifiedBy(id: Int): Int = count("aep_installations", s"codeinstallation = $id and loginmodification = 'u' and datemodification is not null")
  val notFound = Json.obj("error" -> 404)

  @Test def allRead(): Unit = {
    TestSupport.peers
    assertEquals(Seq("A", "C"), codes(call(INSTALLATION_ALL_READ, """{"user":"admin","queryParams":{"installationType":0}}""")))
  }

  @Test def byIdsRead(): Unit = {
    TestSupport.peers
    assertEquals(Seq("C"), codes(call(STATION_INSTALLATION_BY_IDS_READ, """{"user":"admin","installationIds":[3]}""")))
    // For alice the requested ids are narrowed by her rights: of 1 and 3, only A comes back.
    assertEquals(Seq("A"), codes(call(STATION_INSTALLATION_BY_IDS_READ, """{"user":"alice","installationIds":[1,3]}""")))
  }

  @Test def geoRead(): Unit = {
    TestSupport.peers
    assertEquals(Seq("A", "B", "C"), codes(call(STATION_INSTALLATION_GEO_OUTPUT, """{"user":"admin"}""")))
    assertEquals(Seq("A", "B"), codes(call(STATION_INSTALLATION_GEO_OUTPUT, """{"user":"alice"}""")))
  }

  @Test def listReadFollowsTheUserRights(): Unit = {
    TestSupport.peers
    val read = (user: String) => call(INSTALLATION_ALL_READ, s"""{"user":"$user"}""")
    // A user with no rights gets an empty array, not an error.
    assertEquals(Json.arr(), read("guest"))
    assertEquals(Seq("A", "B", "C"), codes(read("admin")))
    assertEquals(Seq("A", "B"), codes(read("alice")))
  }

  @Test def readOne(): Unit = {
    TestSupport.peers
    sql("insert into inst_usages values (1, 5), (2, 6)")
    val j = call(INSTALLATION_READ, """{"id":1,"user":"admin"}""")
    assertEquals("A", (j \ "installation" \ "code").as[String])
    assertEquals(Seq(5), (j \ "usages" \\ "usage").map(_.as[Int]))
    // An unknown id answers 404, and so does id 3 for alice, whose rights exclude C.
    assertEquals(notFound, call(INSTALLATION_READ, """{"id":9,"user":"admin"}"""))
    assertEquals(notFound, call(INSTALLATION_READ, """{"id":3,"user":"alice"}"""))
  }

  @Test def createAnswers409OnAnExistingCode(): Unit = {
    val j = call(INSTALLATION_CREATE, """{"code":"N","name":"n","installationType":2}""")
    // Three rows exist, so the restarted identity gives the new installation id 4, and insert
    // counts the one row written.
    assertEquals((4, 1), ((j \ "id").as[Int], (j \ "insert").as[Int]))
    assertEquals(1, count("aep_installations", "codeinstallation = 4 and identifiant = 'N' and typeinstallation = 2"))
    assertEquals(Json.obj("error" -> 409), call(INSTALLATION_CREATE, """{"code":"A"}"""))
    // Still four rows: the refused duplicate code 'A' added no row.
    assertEquals(4, count("aep_installations", "true"))
  }

  @Test def updateDropsTheBoreholeDataOfABoreholeChangingType(): Unit = {
    sql("insert into inst_forages (codeinstallation) values (1), (3)", "insert into forages_tubages (codeinstallation) values (1), (3)",
      "insert into forages_lithologies (codeinstallation) values (1)")
    val update = (id: Int, t: Int) => upd(call(INSTALLATION_UPDATE, s"""{"user":"u","installation":{"id":$id,"code":"X$id","installationType":$t}}"""))
    // Installation 1 goes from type 0 to type 1 while installation 3 keeps type 0, and both calls
    // report one updated row.
    assertEquals((1, 1), (update(1, 1), update(3, 0)))
    assertEquals(1, modifiedBy(1))
    assertEquals(1, count("aep_installations", "codeinstallation = 1 and identifiant = 'X1' and typeinstallation = 1"))
    // Installation 1 loses its rows in all three borehole tables, while installation 3, whose type
    // didn't change, keeps its two.
    assertEquals(Seq(0, 0, 0, 1, 1), Seq("inst_forages", "forages_tubages", "forages_lithologies").map(count(_, "codeinstallation = 1")) ++
      Seq("inst_forages", "forages_tubages").map(count(_, "codeinstallation = 3")))
  }

  @Test def delete(): Unit = {
    assertEquals(1, (call(INSTALLATION_DELETE, """{"id":2}""") \ "delete").as[Int])
    assertEquals(0, count("aep_installations", "codeinstallation = 2"))
  }

  @Test def contactUpdate(): Unit = {
    assertEquals(1, upd(call(INSTALLATION_CONTACT_UPDATE, """{"user":"u","id":2,"contactCode":7}""")))
    assertEquals(1, count("aep_installations", "codeinstallation = 2 and codecontact = 7"))
    assertEquals(1, modifiedBy(2))
  }

  @Test def localisationUpdate(): Unit = {
    assertEquals(1, upd(call(INSTALLATION_LOCALISATION_UPDATE, """{"user":"u","id":2,"x":5.5,"y":6,"projection":26}""")))
    assertEquals(1, count("aep_installations", "codeinstallation = 2 and x = 5.5 and y = 6 and projection = 26"))
    assertEquals(1, modifiedBy(2))
  }

  @Test def types(): Unit = {
    sql("insert into aep_installations (identifiant) values ('D')")
    // The type-less 'D' row and the repeated type 0 leave only the distinct values 0 and 1.
    assertEquals(Json.arr(0, 1), call(INSTALLATION_TYPE_ALL_READ, "{}"))
  }

  @Test def associatedSites(): Unit = {
    sql("insert into lien_stations values ('A', 7, 'P1', 1, 'l'), ('B', 7, 'P2', 1, null)", "insert into aep_installations (nom) values ('d')")
    assertEquals(Seq("P1"), (call(INSTALLATION_ASSOCIATED_SITE_ALL_READ, """{"id":1}""") \\ "childrenStationCode").map(_.as[String]))
    // Id 4 exists, inserted above with a name but no code, and still answers 404.
    assertEquals(notFound, call(INSTALLATION_ASSOCIATED_SITE_ALL_READ, """{"id":4}"""))
  }

  @Test def analyses(): Unit = {
    sql("insert into inst_analyses (codeinstallation, codeparametre) values (1, 'P'), (2, 'Q')")
    val j = call(INSTALLATION_ANALYSIS_READ, """{"code":1}""")
    assertEquals((Seq(1), Seq("P")), ((j \\ "code").map(_.as[Int]), (j \\ "parameterCode").map(_.as[String])))
  }

  @Test def childListsReplaceThenClear(): Unit = for ((u, d, key, row, table, check) <- Seq(
    (INSTALLATION_USAGES_UPDATE, INSTALLATION_USAGES_DELETE, "usages", """{"usage":4}""", "inst_usages", "codeusage = 4"),
    (INSTALLATION_CONTRIBUTORS_UPDATE, INSTALLATION_CONTRIBUTORS_DELETE, "contributors", """{"contributorCode":4,"contributorType":1}""",
      "inst_contributeurs", "codecontributeur = 4 and typecontributeur = 1"),
    (INSTALLATION_ARRANGEMENTS_UPDATE, INSTALLATION_ARRANGEMENTS_DELETE, "arrangements", """{"arrangementType":4,"value":1.5}""",
      "inst_amenagements", "typeamenagement = 4 and valeur = 1.5"),
    (INSTALLATION_CARTOGRAPHY_DATA_UPDATE, INSTALLATION_CARTOGRAPHY_DATA_DELETE, "cartographyData", """{"ignMap":"1535","comment":"c"}""",
      "inst_cartographie", "cartesign = '1535' and commentaire = 'c'"))) {
    // Each round seeds one bare row for installations 1 and 2 and clears the modification login,
    // so that modifiedBy(1) reflects only the calls that follow.
    sql(s"insert into $table (codeinstallation) values (1), (2)", "update aep_installations set loginmodification = null")
    assertEquals(1, upd(call(u, s"""{"id":1,"user":"u","$key":[$row,$row]}""")))
    // Installation 1 now has exactly the two sent rows, duplicates included, so the seeded bare
    // row was replaced rather than kept.
    assertEquals((2, 2, 1), (count(table, "codeinstallation = 1"), count(table, s"codeinstallation = 1 and $check"), modifiedBy(1)))
    sql("update aep_installations set loginmodification = null")
    assertEquals(1, (call(d, """{"id":1,"user":"u"}""") \ "delete").as[Int])
    // Delete empties only installation 1's list: installation 2's row stays, and installation 1 is
    // stamped again.
    assertEquals((0, 1, 1), (count(table, "codeinstallation = 1"), count(table, "codeinstallation = 2"), modifiedBy(1)))
  }

  @Test def merge(): Unit = {
    val tables = Seq("inst_usages", "inst_forages", "evenements_installations", "inst_analyses")
    sql(tables.map(t => s"insert into $t (codeinstallation) values (1)"): _*)
    // Installation 1 has one row in each of the four tables; the merge answers 4 and moves each
    // row to installation 2.
    assertEquals(4, upd(call(INSTALLATION_MERGE, """{"fromId":1,"toId":2,"user":"u"}""")))
    assertEquals(Seq(1, 1, 1, 1), tables.map(count(_, "codeinstallation = 2")))
    // The source installation is removed, and the target is stamped by the merging user.
    assertEquals((0, 1), (count("aep_installations", "codeinstallation = 1"), modifiedBy(2)))
    // the target keeps its one borehole row, and is never merged into itself
    sql("insert into inst_forages (codeinstallation) values (3)")
    // Installation 2 now holds the borehole row moved from 1, and installation 3 already has one
    // of its own.
    call(INSTALLATION_MERGE, """{"fromId":2,"toId":3,"user":"u"}""")
    call(INSTALLATION_MERGE, """{"fromId":3,"toId":3,"user":"u"}""")
    assertEquals((1, 1), (count("inst_forages", "codeinstallation = 3"), count("aep_installations", "codeinstallation = 3")))
  }

  @Test def bssCodeChangesOnlyFromTheGivenCode(): Unit = {
    sql("insert into lien_stations values ('A', 7, 'P', 1, null), ('P', 1, 'A', 7, null), ('Z', 1, 'P', 1, null)")
    val bss = (id: Int) => upd(call(INSTALLATION_BSS_UPDATE, s"""{"id":$id,"fromCode":"A","toCode":"NEW","user":"u"}"""))
    // Installation 2 has code B, not the given fromCode A, so nothing changes: B stays, and both
    // links naming A remain.
    assertEquals(0, bss(2))
    assertEquals((1, 2), (count("aep_installations", "identifiant = 'B'"), count("lien_stations", "'A' in (idstation, idstationliee)")))
    assertEquals(1, bss(1))
    assertEquals((1, 1), (count("aep_installations", "codeinstallation = 1 and identifiant = 'NEW'"), modifiedBy(1)))
    // Both links that name A, in either column, now name NEW, and the Z–P link is untouched.
    assertEquals((2, 0), (count("lien_stations", "'NEW' in (idstation, idstationliee)"), count("lien_stations", "'A' in (idstation, idstationliee)")))
  }
}
