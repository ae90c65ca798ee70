/*
 * Guice binds this trait to AnormSieauParametersDao unless a module binds another implementation.
 */
package fr.aquasys.daeau.administration.itf

import com.google.inject.ImplementedBy
import fr.aquasys.daeau.administration.model.SieauParameters

@ImplementedBy(classOf[AnormSieauParametersDao])
trait SieauParametersDao {
  def getAll: Seq[SieauParameters]
}
