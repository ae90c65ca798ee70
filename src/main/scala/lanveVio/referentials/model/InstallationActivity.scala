/*
 * Pairs an installation with an activity code and label, read from a row by parser and written to
 * JSON by the Jsonx-derived format.
 */
package lanveVio.referentials.model

import ai.x.play.json.Jsonx
import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json._

case class InstallationActivity(installationId: Int,
                                activityCode: Option[String],
                                label: Option[String])

object InstallationActivity {

  implicit val installationActivityWrites: Writes[InstallationActivity] = Jsonx.formatCaseClass[InstallationActivity]

  val parser: RowParser[InstallationActivity] = {
    // The codeactivite and libelle columns map to activityCode and label, each None when NULL.
    get[Int]("codeinstallation") ~
      get[Option[String]]("codeactivite") ~
      get[Option[String]]("libelle") map {
      case installationId ~ activityCode ~ label =>
        InstallationActivity(installationId, activityCode, label)
    }
  }
}
