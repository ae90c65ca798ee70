/*
 * Stores and reads installation events in the evenements_installations table through Anorm, and
 * each method borrows its own connection from the injected Play database. Rows are keyed by the
 * pair of installation code and numero, which find, update and delete all match on. Inserts run in
 * one transaction that locks the table before picking the next numero, so the number read and the
 * row written stay consistent.
 */
package dao.itf

import domain.InstallationEvent
import domain.input.InstallationEventInput
import org.joda.time.DateTime
import anorm._
import domain.output.InstallationEventOutput
import javax.inject.Inject
import play.api.db.Database
import dao.InstallationEventDao

class AnormInstallationEventDao  @Inject()(database: Database) extends InstallationEventDao  {

    override def getAll(): Seq[InstallationEventOutput] = database.withConnection { implicit connection =>
      // The comma join keeps only events whose code matches an installation, and it adds that
      // installation's identifiant to each row.
      SQL"SELECT evenements_installations.*, aep_installations.identifiant FROM evenements_installations, aep_installations WHERE evenements_installations.codeinstallation = aep_installations.codeinstallation".as(InstallationEventOutput.parser.*)
    }

    override def getEventsByInstallation(code: Int): Seq[InstallationEvent] = database.withConnection { implicit connection =>
      SQL"select * from evenements_installations where codeinstallation = $code".as(InstallationEvent.parser.*)
    }

    /**
     * The block runs in one transaction, so the table lock lasts until commit. numero is taken
     * across the whole table, not per installation: if the highest numero is 7 the new event gets
     * 8, and an empty table gives 1. The method returns the affected row count with that number.
     */
    override def insert(event: InstallationEventInput): (Int, Int) = database.withTransaction { implicit connection =>
      // one insert at a time, so two events never read the same max
      SQL"LOCK TABLE evenements_installations IN EXCLUSIVE MODE".execute()
      //gets the next index number
      val number :Int = SQL"SELECT coalesce(max(numero)+1, 1) FROM evenements_installations".as(SqlParser.scalar[Int].singleOpt).get
      val result = SQL"""INSERT INTO evenements_installations (codeinstallation, numero, dateevenement, ns, commentaires, heureevenement,
                   codecontact, codecampagne, diagnostique, dateecheance, loginmaj, datemaj, type)
            VALUES (
               ${event.code},
               ${number},
               ${event.eventDate.map(_.toDate)},
               ${event.ns},
               ${event.comment},
               ${event.eventHour.map(_.toDate)},
               ${event.contactCode},
               ${event.campaignsCode},
               ${event.diagnostic},
               ${event.diagnosticDeadline.map(_.toDate)},
               ${event.updateLogin},
               ${DateTime.now().toDate},
               ${event.eventType}
            )""".executeUpdate()
      (result, number)
    }

    override def update(event: InstallationEvent, user: String): Int = database.withConnection { implicit connection =>
      // loginmaj comes from the user argument and datemaj from the current time, not from the
      // event. The method returns 0 when no row has that code and numero.
      SQL"""update evenements_installations set
                  dateevenement=${event.eventDate.map(_.toDate)},
                  ns=${event.ns},
                  commentaires=${event.comment},
                  heureevenement=${event.eventHour.map(_.toDate)},
                  codecontact=${event.contactCode},
                  codecampagne=${event.campaignsCode},
                  diagnostique=${event.diagnostic},
                  dateecheance=${event.diagnosticDeadline.map(_.toDate)},
                  loginmaj=$user,
                  datemaj=${DateTime.now().toDate},
                  type=${event.eventType}
                where codeinstallation=${event.code} and numero=${event.number}""".executeUpdate()
    }

    override def find(idStation: Int, eventId: Int): Option[InstallationEvent] = database.withConnection { implicit connection =>
      // singleOpt gives None when no row matches and fails if the pair matches more than one row.
      SQL"select * from evenements_installations where codeinstallation = $idStation and numero=$eventId".as(InstallationEvent.parser.singleOpt)
    }

    override def delete(idStation: Int, eventId: Int): Int = database.withConnection { implicit connection =>
      // Returns the number of rows removed, which is 0 if the pair was absent.
      SQL"delete from evenements_installations where codeinstallation = $idStation and numero=$eventId".executeUpdate()
    }

}
