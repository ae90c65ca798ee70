/*
 * Holds an installation's code, name and x/y coordinates with their projection. parser reads one
 * database row into it, and the derived writer turns it into JSON whose keys are the field names.
 */
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

case class InstallationGeo(id: Int, code: Option[String], name: Option[String], x: Option[Double], y: Option[Double],
                           projection: Option[Int])

object InstallationGeo {
  implicit val installationGeoWrites: Writes[InstallationGeo] = Json.writes[InstallationGeo]

  val parser: RowParser[InstallationGeo] = {
    // Only codeinstallation must be non-NULL; a NULL in any other column becomes None.
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("projection") map {
      case id ~ code ~ name ~ x ~ y ~ projection => InstallationGeo(id, code, name, x, y, projection)
    }
  }
}
