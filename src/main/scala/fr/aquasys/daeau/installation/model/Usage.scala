/*
 * Links an installation to a usage code. It is read from a row by parser, built from a UsageInput
 * with a caller-given installation id, or written to JSON.
 */
package fr.aquasys.daeau.installation.model

import anorm.SqlParser.get
import anorm.{RowParser, ~}
import fr.aquasys.daeau.installation.domain.input.UsageInput
import play.api.libs.json.{Json, Writes}

case class Usage(installationId: Int, usage: Int)

object Usage {
  implicit val usageWrites: Writes[Usage] = Json.writes[Usage]

  def toUsage(input: UsageInput, installationId: Int): Usage = Usage(installationId, input.usage)

  val parser: RowParser[Usage] = {
    // Both columns are read as plain Int, so a NULL in either makes the row fail to parse.
    get[Int]("codeinstallation") ~ get[Int]("codeusage") map {
      case installationId ~ usage => Usage(installationId, usage)
    }
  }
}
