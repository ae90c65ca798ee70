package domain.output

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import org.joda.time.DateTime
import play.api.libs.json._
import play.api.libs.json.JodaWrites._

/**
 * An event with the code (aep_installations.identifiant) of its installation.
 */
case class InstallationEventOutput(code: Int,
                                   number: Int,
                                   eventDate: Option[DateTime],
                                   ns: Option[Double],
                                   comment: Option[String],
                                   eventHour: Option[DateTime],
                                   contactCode: Option[Int],
                                   campaignsCode: Option[Int],
                                   diagnostic: Option[String],
                                   diagnosticDeadline: Option[DateTime],
                                   updateLogin: Option[String],
                                   eventType: Option[String],
                                   installationCode: Option[String]
                                  )

object InstallationEventOutput {

  // Null fields are left out of the written JSON
  implicit val installationEventOutputWrites: Writes[InstallationEventOutput] = Json.writes[InstallationEventOutput]

  val parser: RowParser[InstallationEventOutput] = {
    get[Int]("codeinstallation") ~
      get[Int]("numero") ~
      get[Option[DateTime]]("dateevenement") ~
      get[Option[Double]]("ns") ~
      get[Option[String]]("commentaires") ~
      get[Option[DateTime]]("heureevenement") ~
      get[Option[Int]]("codecontact") ~
      get[Option[Int]]("codecampagne") ~
      get[Option[String]]("diagnostique") ~
      get[Option[DateTime]]("dateecheance") ~
      get[Option[String]]("loginmaj") ~
      get[Option[String]]("type") ~
      get[Option[String]]("identifiant") map {
      case code ~
        number ~
        eventDate ~
        ns ~
        comment ~
        eventHour ~
        contactCode ~
        campaignsCode ~
        diagnostic ~
        diagnosticDeadline ~
        updateLogin ~
        eventType ~
        installationCode =>
        InstallationEventOutput(code, number, eventDate, ns, comment, eventHour, contactCode, campaignsCode, diagnostic,
          diagnosticDeadline, updateLogin, eventType, installationCode)
    }
  }

}
