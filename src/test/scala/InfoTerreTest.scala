import TestSupport._
import fr.aquasys.rabbitmq.api.constant.InstallationRouting.INSTALLATION_INFOTERRE_IMPORT
import org.junit.Assert.assertEquals
import org.junit.{Before, Test}

/**
 * Runs the import routing for department 33 and checks the outcome by counting rows. The tests
 * cover what a first import creates, which installations a second import overwrites, and when a
 * new event is added.
 */
class InfoTerreTest {

  @Before def init(): Unit = { peers; reset() }

  def run(): String = (call(INSTALLATION_INFOTERRE_IMPORT, """{"department": "33"}""") \ "message").as[String]

  /**
   * Each argument is the text after "select count(*) from", so it may carry joins and a where
   * clause.
   */
  def counts(from: String*): Seq[Int] = from.map(f => rows(s"select count(*) from $f"))

  val a = "join aep_installations using (codeinstallation) where identifiant = 'BSS000AAAA'"

  @Test def firstImportCreatesTheBoreholesOfTheDepartment(): Unit = {
    // A payload without a department is rejected with 400.
    assertEquals(400, (call(INSTALLATION_INFOTERRE_IMPORT, "{}") \ "error").as[Int])
    assertEquals("3 InfoTerre Boreholes updated", run())
    assertEquals(Seq(3, 3, 1, 1, 1, 1, 1, 1, 1), counts("aep_installations",
      "inst_forages join aep_installations using (codeinstallation) where typeinstallation = 0 and (identifiant, nature) in (('BSS000AAAA', 1), ('BSS000BBBB', 2), ('BSS000CCCC', 3))",
      s"inst_forages $a and nom = 'Forage du bourg' and datemaj = '2020-01-10' and x = 417000.5 and projection = 26 and profondeur = 120.5",
      "forages_tubages", s"forages_tubages $a and diametreinterieur = 0.3",
      "inst_cartographie", s"inst_cartographie $a and cartesign = '1535'",
      "evenements_installations", s"evenements_installations $a and ns = 12.4 and dateevenement = '2019-05-14'"))
  }

  @Test def secondImportOverwritesAllButJobInstallationsUpdatedLater(): Unit = {
    run()
    // AAAA and BBBB become job installations dated before and after the source date 2020-01-10,
    // while CCCC keeps no job id. Depths, casings and events are also altered.
    sql("update aep_installations set nom = 'old', jobexecutionid = 7, datemaj = '2000-01-01' where identifiant = 'BSS000AAAA'",
      "update aep_installations set nom = 'old', jobexecutionid = 7, datemaj = '2030-01-01' where identifiant = 'BSS000BBBB'",
      "update aep_installations set nom = 'old' where identifiant = 'BSS000CCCC'",
      "update inst_forages set profondeur = 1", "delete from forages_tubages", "delete from evenements_installations")
    assertEquals("3 InfoTerre Boreholes updated", run())
    // Only BBBB, which a job updated after the source date, keeps its old name and depth 1. AAAA
    // gets its depth back, and one casing and one event are written again.
    assertEquals(Seq(3, 1, 1, 1, 1, 1), counts("aep_installations",
      "aep_installations where nom = 'old' and identifiant = 'BSS000BBBB' and datemaj = '2030-01-01'",
      "inst_forages where profondeur = 1", s"inst_forages $a and profondeur = 120.5",
      s"forages_tubages $a", "evenements_installations"))
    assertEquals(2, rows("select count(*) from aep_installations where nom is distinct from 'old'"))
  }

  @Test def eventAddedOnlyWhenTheLatestDatedEventHasAnotherDate(): Unit = {
    // Makes every installation a job one with an early date so the import overwrites it, adds
    // event 9 to installation 1 with the given date, then imports.
    val again = (event: String) => {
      sql("update aep_installations set jobexecutionid = 7, datemaj = '2000-01-01'",
        s"insert into evenements_installations (codeinstallation, numero, dateevenement) values (1, 9, $event)")
      run()
    }
    run()
    again("null")
    // The first import wrote one event dated 2019-05-14. A NULL-dated event leaves that as the
    // latest dated one, so nothing is added and two rows remain.
    assertEquals(2, rows("select count(*) from evenements_installations"))
    again("'2020-06-01'")
    // The latest dated event is now 2020-06-01, so the import adds one: three rows plus the new
    // one gives four, two of them with ns 12.4.
    assertEquals(Seq(4, 2), counts("evenements_installations", s"evenements_installations $a and ns = 12.4"))
  }
}
