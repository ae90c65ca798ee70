/*
 * Maps a row of the installation list to its id, code, name, type and coordinates, and writes it
 * as JSON. codeinstallation is required, and every other column turns NULL into None.
 */
package fr.aquasys.daeau.installation.domain.output

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import play.api.libs.json.{Json, Writes}

case class InstallationsOutput(id: Int, code: Option[String], name: Option[String], installationType: Option[Int],
                               x: Option[Double], y: Option[Double], projection: Option[Int])

object InstallationsOutput {
  implicit val installationsOutputWrites: Writes[InstallationsOutput] = Json.writes[InstallationsOutput]

  val parser: RowParser[InstallationsOutput] = {
    get[Int]("codeinstallation") ~
      get[Option[String]]("identifiant") ~
      get[Option[String]]("nom") ~
      get[Option[Int]]("typeinstallation") ~
      get[Option[Double]]("x") ~
      get[Option[Double]]("y") ~
      get[Option[Int]]("projection") map {
      // The pattern order must match the ~ chain: x and y are both Option[Double], so swapping
      // them here would still compile but swap the coordinates.
      case id ~ code ~ name ~ installationType ~ x ~ y ~ projection =>
        InstallationsOutput(id, code, name, installationType, x, y, projection)
    }
  }
}
