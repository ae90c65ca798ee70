/*
 * Imports InfoTerre boreholes for a department read from a JSON message, creating or updating
 * installations with their borehole aquifer, casing, cartography and static-level event rows. It
 * loads the existing installations, borehole aquifers and nature Sandre codes once, fetches the
 * boreholes through InfoTerreUtil, and matches each one by code. Unmatched boreholes become new
 * installations. A matched one is rewritten unless its stored record is at least as recent. The
 * result is a JSON string holding either an error or a count.
 */
package controllers

/**
  * InfoTerre job to update boreholes
  */
import javax.inject.Inject

import dao.InstallationEventDao
import dao.rpc.dao.SandreCodeDao
import domain.input.InstallationEventInput
import fr.aquasys.daeau.installation.domain.input.InstallationInput
import fr.aquasys.daeau.installation.itf._
import fr.aquasys.daeau.installation.model.{CartographyData, Casing, InfoTerreBorehole, Installation, InstallationBorehole}
import fr.aquasys.daeau.installation.utils.InfoTerreUtil
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import play.api.libs.json.{JsError, JsValue, Json}

/**
 * All dependencies are injected, and the leading implicit makes every parameter in the list
 * available implicitly.
 */
class InfoTerreController @Inject() (
  implicit installationDao: InstallationDao,
  installationBoreholeDao: InstallationBoreholeDao,
  casingDao: CasingDao,
  cartographyDataDao: CartographyDataDao,
  sandreCodeDao: SandreCodeDao,
  installationEventDao: InstallationEventDao,
  logUtil: LogUtil
) extends Producer {

  def importInfoTerreBoreholes (message: JsValue) : String  = {

    message.validate(InfoTerreBorehole.departmentRead).fold(
      error => {
        // A message that fails validation is logged and answered with an error 400 object.
        logUtil.error(s"Can't get installation:\n${JsError.toJson(error).toString()}")
        Json.obj("error" -> 400).toString
      },
      department => {
        // These lists are read once before the loop, so installations inserted during this run are
        // not among them when later lookups run.
        val installations = installationDao.getAllJobIds()
        val boreholes = installationBoreholeDao.getAllBoreholeAquifers()
        val sandreCodes = sandreCodeDao.getAll
          .filter(s => s.field == "PIEZOMETRES.CODENATURE")

        val infoTerreBoreholes =  InfoTerreUtil.getInfoTerreBoreholes(department, Seq(), 0, sandreCodes)
        infoTerreBoreholes.map(infoTerreElem => {
          // Boreholes with an empty code are skipped. Because the code is then non-empty,
          // installations without a code (read as "") never match.
          if(infoTerreElem.code.length > 0){
            installations.find(i => i.code.getOrElse("") == infoTerreElem.code) match {
              case None =>
                // The new id is the first element of the tuple that insert returns, and it keys
                // every child row inserted below.
                val id = installationDao.insert(InstallationInput.toInstallationInput(infoTerreElem))._1
                installationBoreholeDao.insert(InstallationBorehole.toInstallationBorehole(infoTerreElem, id))

                // Casing
                if(infoTerreElem.internalCasingDiameter.isDefined)
                  casingDao.updateAll(id, Seq(Casing.toCasing(infoTerreElem, id)))

                // Cartography
                if(infoTerreElem.ignMap.isDefined)
                  cartographyDataDao.updateAll(id, Seq(CartographyData.toCartographyData(infoTerreElem, id)))

                // Event
                if(infoTerreElem.staticEventDate.isDefined && infoTerreElem.staticEventDepth.isDefined){
                  installationEventDao.insert(InstallationEventInput.toInstallationEvent(infoTerreElem, id))
                }
              case Some(installation) =>
                // An update is skipped only when a job execution id exists, both update dates
                // exist and the stored date is not older. For example, stored 2000 ms against
                // InfoTerre 1500 ms skips, and against 2500 ms updates.
                if(!(installation.jobExecutionId match {
                  case None =>
                    false
                  case Some(_) =>
                    if(!(infoTerreElem.updateDate.isEmpty || installation.updateDate.isEmpty)) {
                      if(installation.updateDate.isDefined &&
                        installation.updateDate.get.getMillis >= infoTerreElem.updateDate.get.getMillis)
                        true
                      else
                        false
                    }
                    else false
                })) {
                  installationDao.update(Installation.toInstallation(InstallationInput.toInstallationInput(infoTerreElem), installation.id))
                  //Borehole Aquifer
                  if(boreholes.find(b =>  b.installationId == installation.id).isEmpty)
                    installationBoreholeDao.insert(InstallationBorehole.toInstallationBorehole(infoTerreElem, installation.id))
                  else
                    installationBoreholeDao.update(InstallationBorehole.toInstallationBorehole(infoTerreElem, installation.id))

                  // Casing
                  if(infoTerreElem.internalCasingDiameter.isDefined)
                    casingDao.updateAll(installation.id, Seq(Casing.toCasing(infoTerreElem, installation.id)))

                  // Cartography
                  if(infoTerreElem.ignMap.isDefined)
                    cartographyDataDao.updateAll(installation.id, Seq(CartographyData.toCartographyData(infoTerreElem, installation.id)))

                  // Event
                  if(infoTerreElem.staticEventDate.isDefined && infoTerreElem.staticEventDepth.isDefined){
                    val events = installationEventDao.getEventsByInstallation(installation.id)
                    if(events.nonEmpty){
                      // events without a date never count as the latest one
                      val lastEvent = events.maxBy(_.eventDate.map(_.getMillis).getOrElse(Long.MinValue))
                      // An event is added when the latest dated event differs from the InfoTerre
                      // date. If no event has a date, nothing is added.
                      if(lastEvent.eventDate.isDefined && lastEvent.eventDate.get.getMillis != infoTerreElem.staticEventDate.get.getMillis)
                        installationEventDao.insert(InstallationEventInput.toInstallationEvent(infoTerreElem, installation.id))
                    } else {
                      installationEventDao.insert(InstallationEventInput.toInstallationEvent(infoTerreElem, installation.id))
                    }
                  }
                }
            }
          }
        })

        // The count covers every fetched borehole, including those skipped.
        Json.obj("message" -> s"${infoTerreBoreholes.length.toString} InfoTerre Boreholes updated").toString()
      }
    )
  }
}
