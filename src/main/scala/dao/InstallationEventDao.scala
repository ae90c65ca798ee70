/*
 * Contract for installation events, bound by default to AnormInstallationEventDao: listing all or
 * per installation, inserting, finding and deleting one by station and event id, and updating with
 * the acting user.
 */
package dao

import com.google.inject.ImplementedBy
import dao.itf.AnormInstallationEventDao
import domain.InstallationEvent
import domain.input.InstallationEventInput
import domain.output.InstallationEventOutput

@ImplementedBy(classOf[AnormInstallationEventDao])
trait InstallationEventDao {
  def getAll(): Seq[InstallationEventOutput]

  def getEventsByInstallation(code: Int): Seq[InstallationEvent]

  def insert(event: InstallationEventInput): (Int, Int)

  def find(idStation: Int, eventId: Int): Option[InstallationEvent]

  def update(event: InstallationEvent, user: String): Int

  def delete(idStation: Int, eventId: Int): Int
}
