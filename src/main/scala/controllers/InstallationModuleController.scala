/*
 * Publishes the installation module's request handlers over RabbitMQ as one RPC table, wiring
 * handlers from ten injected controllers to routing keys. initRPC returns a triple: the
 * INSTALLATION_RPC name, the shared RPC_EXCHANGE, and a sequence of entries. Each entry pairs a
 * handler that takes a JsValue and returns a String with a routing-key constant from
 * InstallationRouting. Each entry also carries an optional runtime class, taken from the JSON
 * reader or format for that request. The class holds no state of its own, and each call to initRPC
 * builds the table afresh from the injected controllers.
 */
package controllers

import javax.inject.{Inject, Singleton}

import controllers.testRabbit.TestController
import domain.InstallationEvent._
import domain.input.InstallationEventInput._
import fr.aquasys.daeau.installation.domain.input.ArrangementInput._
import fr.aquasys.daeau.installation.domain.input.CartographyDataInput._
import fr.aquasys.daeau.installation.domain.input.ContributorLinkInput._
import fr.aquasys.daeau.installation.domain.input.InstallationInput.installationInputFormat
import fr.aquasys.daeau.installation.model.Installation._
import domain._
import fr.aquasys.daeau.installation.domain.input._
import fr.aquasys.daeau.installation.model._
import fr.aquasys.daeau.installation.domain.input.AquiferLinkInput._
import fr.aquasys.daeau.installation.domain.input.CasingInput._
import fr.aquasys.daeau.installation.domain.input.LithologyInput._
import fr.aquasys.daeau.installation.domain.input.UsageInput._
import fr.aquasys.daeau.installation.model.InstallationBorehole.installationBoreholeFormat
import domain.input.DrillingInput._
import domain.input.BoreholeCommentInput._
import fr.aquasys.rabbitmq.api.RoutingStore.RPC_EXCHANGE
import fr.aquasys.rabbitmq.api.RPC
import fr.aquasys.rabbitmq.api.constant.InstallationRouting._
import fr.aquasys.utils.EventUtil.eventIdAndStationIdAndEmailRead
import lanveVio.referentials.controllers.InstallationReferentialsController
import lanveVio.cavity.controllers.CavityController
import lanveVio.flowObstruction.controllers.FlowObstructionController
import lanveVio.industrialSite.controllers.IndustrialSiteController
import lanveVio.pollutedSoil.controllers.PollutedSoilController
import play.api.libs.json.JsValue
import util.CommonReadUtil.{idReads, userReads}

/**
 * Singleton scope gives one instance per injector, and the implicit constructor list makes each
 * injected controller an implicit value inside the class. In initRPC, references such as
 * installationController.getInstallation are eta-expanded into JsValue => String functions. The
 * third element is Some(reader.getClass), the class of the reader object itself rather than the
 * type it decodes. It is None in six entries, and each of those is an "ALL_READ" or
 * "TYPE_ALL_READ" route. Readers are reused across routes: idAndUserRead backs INSTALLATION_READ
 * and four delete routes, and idReads backs four lookups. A new route needs one more tuple, with
 * its constant and reader imported.
 */
@Singleton
class InstallationModuleController @Inject()(implicit installationController: InstallationController,
                                             installationEventController: InstallationEventController,
                                             boreholeController: InstallationBoreholeController,
                                             infoTerreController: InfoTerreController,
                                             cavityController: CavityController,
                                             industrialSiteController: IndustrialSiteController,
                                             pollutedSoilController: PollutedSoilController,
                                             flowObstructionController: FlowObstructionController,
                                             testController: TestController,
                                             installationReferentialsController: InstallationReferentialsController) extends RPC {

  /**
   * Declaration of rabbitMQ exchanges
   */
  override def initRPC(): (String, String, Seq[(JsValue => String, String, Option[Class[_]])]) = {
    (INSTALLATION_RPC, RPC_EXCHANGE,
      Seq[(JsValue => String, String, Option[Class[_]])](
        (installationController.getInstallation, INSTALLATION_ALL_READ, Some(installationController.installationParamsUserReads.getClass)),
        (installationController.getAllInstallationWithGeoOutput, STATION_INSTALLATION_GEO_OUTPUT, Some(userReads.getClass)),
        (installationController.getInstallationByIds, STATION_INSTALLATION_BY_IDS_READ, Some(installationController.installationIdsReads.getClass)),
        (installationController.getInstallationWithId, INSTALLATION_READ, Some(idAndUserRead.getClass)),
        (installationEventController.getInstallationAllEvents, INSTALLATION_EVENTS_ALL_READ, None),
        (installationEventController.getInstallationEvents, INSTALLATION_EVENT_ALL_READ, Some(InstallationEvent.idRead.getClass)),
        (installationEventController.getInstallationEvent, INSTALLATION_EVENT_READ, Some(installationEventReads.getClass)),
        (installationEventController.updateInstallationEvent, INSTALLATION_EVENT_UPDATE, Some(installationEventUpdateReads.getClass)),
        (installationEventController.deleteInstallationEvent, INSTALLATION_EVENT_DELETE, Some(installationEventReads.getClass)),
        (installationEventController.insertInstallationEvent, INSTALLATION_EVENT_CREATE, Some(installationEventCreateReads.getClass)),
        (installationEventController.sendByMail, INSTALLATION_EVENT_SEND_BY_MAIL, Some(eventIdAndStationIdAndEmailRead.getClass)),
        (installationController.getInstallationAnalysis, INSTALLATION_ANALYSIS_READ, Some(InstallationAnalysis.idRead.getClass)),
        (installationController.createInstallation, INSTALLATION_CREATE, Some(installationInputFormat.getClass)),
        (installationController.updateInstallation, INSTALLATION_UPDATE, Some(updateInstallationRead.getClass)),
        (installationController.deleteInstallation, INSTALLATION_DELETE, Some(Installation.idRead.getClass)),
        (installationController.updateContact, INSTALLATION_CONTACT_UPDATE, Some(installationContactReads.getClass)),
        (installationController.updateLocalisation, INSTALLATION_LOCALISATION_UPDATE, Some(installationLocalisationReads.getClass)),
        (installationController.getInstallationTypes, INSTALLATION_TYPE_ALL_READ, None),
        (testController.testRabbit, INSTALLATION_TEST_RABBITMQ, Some(testController.testReads.getClass)),
        (installationController.setAllUsages, INSTALLATION_USAGES_UPDATE, Some(usagesInputRead.getClass)),
        (installationController.deleteAllUsages, INSTALLATION_USAGES_DELETE, Some(idAndUserRead.getClass)),
        (installationController.setAllContributorLinks, INSTALLATION_CONTRIBUTORS_UPDATE, Some(contributorLinksRead.getClass)),
        (installationController.deleteAllContributorLinks, INSTALLATION_CONTRIBUTORS_DELETE, Some(idAndUserRead.getClass)),
        (installationController.setAllArrangements, INSTALLATION_ARRANGEMENTS_UPDATE, Some(arrangementsRead.getClass)),
        (installationController.deleteAllArrangements, INSTALLATION_ARRANGEMENTS_DELETE, Some(idAndUserRead.getClass)),
        (installationController.setAllCartographyData, INSTALLATION_CARTOGRAPHY_DATA_UPDATE, Some(cartographyDataRead.getClass)),
        (installationController.deleteAllCartographyDatas, INSTALLATION_CARTOGRAPHY_DATA_DELETE, Some(idAndUserRead.getClass)),
        (installationController.getInstallationAssociatedSite, INSTALLATION_ASSOCIATED_SITE_ALL_READ, Some(Installation.idRead.getClass)),
        (boreholeController.getAllBoreholes, INSTALLATION_BOREHOLE_ALL_READ, None),
        (boreholeController.getInstallationBorehole, INSTALLATION_BOREHOLE_READ, Some(InstallationBorehole.idRead.getClass)),
        (boreholeController.updateInstallationBorehole, INSTALLATION_BOREHOLE_UPDATE, Some(installationBoreholeFormat.getClass)),
        (boreholeController.setAllCasings, INSTALLATION_BOREHOLE_CASINGS_UPDATE, Some(casingsRead.getClass)),
        (boreholeController.deleteAllCasings, INSTALLATION_BOREHOLE_CASINGS_DELETE, Some(InstallationBorehole.idAndUserRead.getClass)),
        (boreholeController.setAllLithologies, INSTALLATION_BOREHOLE_LITHOLOGY_UPDATE, Some(lithologiesRead.getClass)),
        (boreholeController.deleteAllLithologies, INSTALLATION_BOREHOLE_LITHOLOGY_DELETE, Some(InstallationBorehole.idAndUserRead.getClass)),
        (boreholeController.setAllAquifers, INSTALLATION_BOREHOLE_AQUIFERS_UPDATE, Some(aquiferRead.getClass)),
        (boreholeController.deleteAllAquifers, INSTALLATION_BOREHOLE_AQUIFERS_DELETE, Some(InstallationBorehole.idAndUserRead.getClass)),
        (boreholeController.setAllBoreholeComments, INSTALLATION_BOREHOLE_COMMENTS_UPDATE, Some(boreholeCommentsRead.getClass)),
        (boreholeController.deleteAllBoreholeComments, INSTALLATION_BOREHOLE_COMMENTS_DELETE, Some(InstallationBorehole.idAndUserRead.getClass)),
        (boreholeController.setAllDrillings, INSTALLATION_BOREHOLE_DRILLING_UPDATE, Some(drillingsRead.getClass)),
        (boreholeController.deleteAllDrillings, INSTALLATION_BOREHOLE_DRILLING_DELETE, Some(InstallationBorehole.idAndUserRead.getClass)),
        (infoTerreController.importInfoTerreBoreholes, INSTALLATION_INFOTERRE_IMPORT, Some(InfoTerreBorehole.departmentRead.getClass)),
        (installationController.mergeInstallation, INSTALLATION_MERGE, Some(mergeRead.getClass)),
        (installationController.changeBssCode, INSTALLATION_BSS_UPDATE, Some(changeCodeRead.getClass)),
        (cavityController.getCavity, INSTALLATION_CAVITY_READ, Some(idReads.getClass)),
        (industrialSiteController.getIndustrialSite, INSTALLATION_INDUSTRIAL_SITE_READ, Some(idReads.getClass)),
        (industrialSiteController.getIndustrialSites, INSTALLATION_INDUSTRIAL_SITE_ALL_READ, None),
        (pollutedSoilController.getPollutedSoil, INSTALLATION_POLLUTED_SOIL_READ, Some(idReads.getClass)),
        (pollutedSoilController.getPollutedSoils, INSTALLATION_POLLUTED_SOIL_ALL_READ, None),
        (flowObstructionController.getFlowObstruction, INSTALLATION_FLOW_OBSTRUCTION_READ, Some(idReads.getClass)),
        (installationReferentialsController.getActivities, INSTALLATION_ACTIVITY_ALL_READ, None)
      )
    )
  }
}
