/*
 * Builds a Guice injector that binds Database to a PostgreSQL pool made from environment settings.
 * main then starts the RPC consumer of InstallationModuleController.
 */
import com.google.inject.{AbstractModule, Guice, Injector}
import controllers.InstallationModuleController
import play.api.db.{Database, Databases}

/**
  * Starts the service: binds the database from the settings and sets the RPC consuming
  */
object Main {

  def injector(): Injector = Guice.createInjector(new AbstractModule {
    // Each of the three settings falls back to a local default when it is unset, and every class
    // that injects Database gets this one pool.
    override def configure(): Unit = bind(classOf[Database]).toInstance(Databases("org.postgresql.Driver",
      sys.env.getOrElse("DATABASE_URL", "jdbc:postgresql://localhost:5432/installation"),
      config = Map("username" -> sys.env.getOrElse("DATABASE_USER", "installation"),
        "password" -> sys.env.getOrElse("DATABASE_PASSWORD", "installation"))))
  })

  def main(args: Array[String]): Unit = injector().getInstance(classOf[InstallationModuleController]).setRPCConsuming()
}
