/*
 * Holds a parameter name and an optional value from the parametre and valeur columns. A NULL
 * valeur becomes None, and a NULL parametre fails the parse.
 */
package fr.aquasys.daeau.administration.model

import anorm.{RowParser, ~}
import anorm.SqlParser.get

case class SieauParameters(parameter: String, value: Option[String])

object SieauParameters {

  val parser: RowParser[SieauParameters] = {
    get[String]("parametre") ~
      get[Option[String]]("valeur") map {
      case parameter ~ value => SieauParameters(parameter, value)
    }
  }
}
