/*
 * Reads every row of parametres_sieau on a pooled connection and maps each row through
 * SieauParameters.parser. An empty table gives an empty Seq.
 */
package fr.aquasys.daeau.administration.itf

import javax.inject.Inject

import anorm.SqlStringInterpolation
import fr.aquasys.daeau.administration.model.SieauParameters
import play.api.db.Database

class AnormSieauParametersDao @Inject() (database: Database) extends SieauParametersDao {

  override def getAll: Seq[SieauParameters] = {
    database.withConnection { implicit c =>
      SQL"SELECT * FROM parametres_sieau".as(SieauParameters.parser.*)
    }
  }
}
