/*
 * Names the station types and the access markers ALL, SOME and FORBIDEN.
 */
package constants

object StationTypeConstants {
  val TYPE_STATION_INSTALLATION = "installation"
  val TYPE_STATION_PIEZO = "piezometry"

  val FORBIDEN = "FORBIDEN"
  val ALL = "ALL"
  val SOME = "SOME"
}
