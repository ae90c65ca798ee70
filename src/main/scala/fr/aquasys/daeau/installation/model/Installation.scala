/*
 * The installation row of aep_installations as a case class, with its JSON format, the request
 * readers, a builder from the insert input and the Anorm row parser. Each reader pulls one tuple
 * out of a JSON body, for example the user and installation of an update, or the fromId, toId and
 * user of a merge. These tuples match the arguments of InstallationDao's methods. The parser
 * yields the same columns that AnormInstallationDao writes back.
 */
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.domain.input.InstallationInput
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.JodaReads._
import play.api.libs.json.JodaWrites._
import play.api.libs.json._

case class Installation(id: Int,
                        code: Option[String],
                        name: Option[String],
                        installationType: Option[Int],
                        jobExecutionId: Option[Int],
                        updateDate: Option[DateTime],
                        userModified: Option[String],
                        dateModified: Option[DateTime],
                        contactCode: Option[Int],
                        x: Option[Double],
                        y: Option[Double],
                        projection: Option[Int]
                       )

object Installation {

  /**
   * Macro format over all twelve fields; an Option field that is None is left out of the output,
   * and a missing one reads as None.
   */
  implicit val installationFormat: Format[Installation] = Json.format[Installation]

  val idRead: Reads[Int] = (JsPath \ "id").read[Int]
  val idAndUserRead: Reads[(Int, String)] = ((JsPath \ "id").read[Int] ~ (JsPath \ "user").read[String]).tupled
  val updateInstallationRead: Reads[(String, Installation)] =
    ((JsPath \ "user").read[String] ~ (JsPath \ "installation").read[Installation]).tupled
  /**
   * contactCode may be missing or null, which gives None; updateContact then writes a null
   * contact.
   */
  val installationContactReads: Reads[(String, Int, Option[Int])] =
    ((JsPath \ "user").read[String] ~ (JsPath \ "id").read[Int] ~ (JsPath \ "contactCode").readNullable[Int]).tupled
  val installationLocalisationReads: Reads[(String, Int, Option[Double], Option[Double], Option[Int])] =
    ((JsPath \ "user").read[String] ~ (JsPath \ "id").read[Int] ~ (JsPath \ "x").readNullable[Double] ~
      (JsPath \ "y").readNullable[Double] ~ (JsPath \ "projection").readNullable[Int]).tupled
  /**
   * The tuple holds fromId, toId and user in that order, the same order as the arguments of
   * mergeInstallation.
   */
  val mergeRead: Reads[(Int, Int, String)] =
    ((JsPath \ "fromId").read[Int] ~ (JsPath \ "toId").read[Int] ~ (JsPath \ "user").read[String]).tupled
  val changeCodeRead: Reads[(Int, String, String, String)] =
    ((JsPath \ "id").read[Int] ~ (JsPath \ "fromCode").read[String] ~ (JsPath \ "toCode").read[String] ~
      (JsPath \ "user").read[String]).tupled

  /**
   * A new installation has no modification login or date yet, so both are None; the id comes from
   * the caller.
   */
  def toInstallation(input: InstallationInput, id: Int): Installation =
    Installation(id, input.code, input.name, input.installationType, input.jobExecutionId, input.updateDate, None, None,
      input.contactCode, input.x, input.y, input.projection)

  /**
   * Reads the twelve columns in the order of the case class. The ~ chain is destructured by
   * position, so a new column must take the same place in both.
   */
  val parser: RowParser[Installation] = {
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[Int]]("typeinstallation") ~
      get[Option[Int]]("jobexecutionid") ~
      get[Option[DateTime]]("datemaj") ~
      get[Option[String]]("loginmodification") ~
      get[Option[DateTime]]("datemodification") ~
      get[Option[Int]]("codecontact") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("projection") map {
      case id ~ code ~ name ~ installationType ~ jobExecutionId ~ updateDate ~ userModified ~ dateModified ~
        contactCode ~ x ~ y ~ projection =>
        Installation(id, code, name, installationType, jobExecutionId, updateDate, userModified, dateModified,
          contactCode, x, y, projection)
    }
  }
}
