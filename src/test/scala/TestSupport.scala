import anorm.SQL
import controllers.InstallationModuleController
import fr.aquasys.standin.PeerStandIn
import play.api.db.Database
import play.api.libs.json.{JsValue, Json}

/**
  * Joins the service as Main does, and calls its handlers by routing key
  */
object TestSupport {

  lazy val injector = Main.injector()
  lazy val database: Database = injector.getInstance(classOf[Database])
  lazy val module: InstallationModuleController = injector.getInstance(classOf[InstallationModuleController])
  lazy val handlers: Map[String, JsValue => String] = module.initRPC()._3.map(h => h._2 -> h._1).toMap

  // the peer stand-in of stubs/, started once for the tests that call a peer
  lazy val peers: Unit = PeerStandIn.main(Array())

  def call(routingKey: String, message: String): JsValue = Json.parse(handlers(routingKey)(Json.parse(message)))

  def sql(statements: String*): Unit = database.withConnection { implicit c => statements.foreach(SQL(_).execute()) }

  def rows(query: String): Int = database.withConnection { implicit c => SQL(query).as(anorm.SqlParser.scalar[Int].single) }

  /** Empties every table of schema.sql */
  def reset(): Unit = database.withConnection { implicit c =>
    val tables = SQL("select tablename from pg_tables where schemaname = 'public'").as(anorm.SqlParser.scalar[String].*)
    SQL(s"truncate ${tables.mkString(", ")} restart identity").execute()
  }
}
