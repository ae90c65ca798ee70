/*
 * Fetches the lien_stations rows whose idstation equals parentCode, bound as a query parameter. An
 * empty Seq means the parent has no links.
 */
package dao.itf

import javax.inject.Inject

import anorm.SqlStringInterpolation
import dao.LinkedStationDao
import model.LinkedStation
import play.api.db.Database

class AnormLinkedStationDao @Inject() (database: Database) extends LinkedStationDao{

  override def getStationLinks(parentCode : String) : Seq[LinkedStation] = {
    database.withConnection{ implicit c =>
      SQL"select * from lien_stations where idstation=$parentCode".as(LinkedStation.parser.*)
    }
  }
}
