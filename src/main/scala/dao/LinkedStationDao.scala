/*
 * Lists the station links of a parent code, via AnormLinkedStationDao by default.
 */
package dao

import com.google.inject.ImplementedBy
import dao.itf.AnormLinkedStationDao
import model.LinkedStation

@ImplementedBy(classOf[AnormLinkedStationDao])
trait LinkedStationDao {
  def getStationLinks(parentCode: String): Seq[LinkedStation]
}
