/*
 * One casing of a borehole: its order, material, diameters, depth and comment, all optional. The
 * companion writes a casing to JSON, reads it from a row, and builds it either from an input form
 * or from an InfoTerre import.
 */
package fr.aquasys.daeau.installation.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get
import fr.aquasys.daeau.installation.domain.input.CasingInput
import play.api.libs.json._

case class Casing(installationId: Int,
                  order: Option[Int],
                  material: Option[Int],
                  internalDiameter: Option[Double],
                  externalDiameter: Option[Double],
                  depth: Option[Double],
                  comment: Option[String])

object Casing {

  implicit val casingWrites: Writes[Casing] = Json.writes[Casing]

  /**
   * The column order must match the field order of the pattern below, because the ~ chain is
   * matched by position.
   */
  val parser: RowParser[Casing] = {
    get[Int]("codeinstallation") ~
      get[Option[Int]]("numeroordre") ~
      get[Option[Int]]("materiau") ~
      get[Option[Double]]("diametreinterieur") ~
      get[Option[Double]]("diametreexterieur") ~
      get[Option[Double]]("profondeur") ~
      get[Option[String]]("commentaire") map {
      case installationId ~ order ~ material ~ internalDiameter ~ externalDiameter ~ depth ~ comment =>
        Casing(installationId, order, material, internalDiameter, externalDiameter, depth, comment)
    }
  }

  /**
   * id is the installation id given by the caller; every other field is copied from the input.
   */
  def toCasing(input: CasingInput, id: Int): Casing =
    Casing(id, input.order, input.material, input.internalDiameter, input.externalDiameter, input.depth, input.comment)

  /**
   * The casing of an InfoTerre import: only its internal diameter is known.
   */
  def toCasing(infoTerreBorehole: InfoTerreBorehole, id: Int): Casing =
    Casing(id, None, None, infoTerreBorehole.internalCasingDiameter, None, None, None)
}
