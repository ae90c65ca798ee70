/*
 * Answers JSON messages about one borehole installation and its child records, and returns every
 * reply as a JSON string. Each public method reads the message with its own Reads and turns a
 * failed read into an error string from ErrorUtil instead of throwing. The single-borehole read
 * combines the borehole row with its casings, lithologies, aquifer links, comments and drillings,
 * all looked up by the same id. Each write touches one table and replies with update, insert and
 * delete counts, of which only one comes from a DAO call and the other two are fixed at 0. No
 * state is kept between calls apart from the injected DAOs.
 */
package controllers

import javax.inject.Inject

import dao.{DrillingDao, BoreholeCommentDao}
import fr.aquasys.daeau.installation.itf._
import domain.input.{BoreholeCommentInput, DrillingInput}
import fr.aquasys.daeau.installation.domain.input.{AquiferLinkInput, CasingInput, LithologyInput}
import domain.output.{InstallationBoreholesOutput, InstallationBoreholeOutput}
import fr.aquasys.daeau.installation.model._
import fr.aquasys.rabbitmq.util.LogUtil
import model.{Drilling, BoreholeComment}
import play.api.libs.json.{JsValue, Json}
import util.ErrorUtil

class InstallationBoreholeController @Inject()(
  installationBoreholeDao: InstallationBoreholeDao,
  casingDao: CasingDao, lithologyDao: LithologyDao,
  aquiferLinkDao: AquiferLinkDao, installationDao: InstallationDao,
  boreholeCommentDao: BoreholeCommentDao, drillingDao: DrillingDao,
  logUtil: LogUtil
  ) {
  /**
   * The id is read with InstallationBorehole.idRead. The five child DAOs are queried only when the
   * borehole itself exists; a missing borehole gives a 404 error and no child lookups.
   */
  def getInstallationBorehole(message: JsValue): String = {
    message.validate[Int](InstallationBorehole.idRead).fold (
      errors =>
        ErrorUtil.getJsonError(logUtil, "Can't validate id from path."),
      id =>
        installationBoreholeDao.get(id) match {
          case Some(installationBorehole) =>
            // Every child DAO gets the borehole id, so child rows are keyed by the installation id
            // and not by an id of their own.
            Json.toJson(
              new InstallationBoreholeOutput(
                installationBorehole, casingDao.get(id), lithologyDao.get(id), aquiferLinkDao.get(id),
                boreholeCommentDao.get(id), drillingDao.get(id)
              )
          ).toString()
          case None =>
            ErrorUtil.getJsonError(logUtil, "Can't find installation borehole.", 404)
        })
  }

  /**
   * Acts as an upsert keyed on the id inside the parsed borehole. The result is reported under
   * "update" whether the DAO inserted or updated, and "insert" stays 0 in both cases.
   */
  def updateInstallationBorehole(message: JsValue): String = {
    message.validate[(String, InstallationBorehole)](InstallationBorehole.boreholeRead).fold (
      errors => {
        ErrorUtil.getJsonError(logUtil, "Can't validate installation borehole object from json input.")
      },
      values => {
        // The Reads yields the user first and the borehole second; that user is passed to the DAO
        // as the author of the change.
        val (user, installationInput) = values
        installationBoreholeDao.get(installationInput.id) match {
          case None => Json.obj("update" -> installationBoreholeDao.insert(installationInput, user), "insert" ->  0, "delete" -> 0).toString()
          case Some(_) => Json.obj("update" -> installationBoreholeDao.update(installationInput, user), "insert" ->  0, "delete" -> 0).toString()
        }
      })
  }

  /**
   * The message is ignored. All boreholes, aquifer rows and usage rows are loaded once and joined
   * in memory by installationId. Each borehole takes the first matching aquifer row, flattened so
   * that a row without an aquifer gives None, and every matching usage row. For example, if two
   * usage rows carry id 5, borehole 5 gets both of them, and a borehole with no match gets an
   * empty list.
   */
  def getAllBoreholes(message: JsValue): String = {
    val boreholes = installationBoreholeDao.getAll
    val aquifers = installationBoreholeDao.getAllBoreholeAquifers
    val usages = installationBoreholeDao.getAllBoreholeUsages
    Json.toJson(boreholes.map(
      b => new InstallationBoreholesOutput(
        b.id, b.nature, b.superficialWaterIsolation, b.supIsolationToVerify, b.nonIsolatedWaterTables, b.isolatedWaterTables,
        b.isolationToVerify, b.isolationComment, b.waterTableAccompaniment, b.watershed, b.hourWaterFlow, b.yearWaterFlow,
        b.cementationTubing, b.pumpType, b.zReferenceMark, b.referenceMarkComment, b.arrestCode, b.arrestDate, b.serviceDate,
        b.allowedHourWaterFlow, b.allowedYearWaterVolume, b.operator, b.managementUnit, b.distributionUnit, b.fieldMode,
        b.depth, b.surfaceGeology, b.pumpDepth, aquifers.find(a => a.installationId == b.id).flatMap(_.aquifer), usages.filter(u => u.installationId == b.id)
      )
    )).toString()
  }

  /**
   * The message is read as an (id, user) pair, and the count returned by deleteAll is reported
   * under "delete". The other deleteAll handlers below follow the same shape for their own tables.
   */
  def deleteAllCasings(message: JsValue): String = {
    message.validate[(Int, String)](InstallationBorehole.idAndUserRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id_user => Json.obj("update" -> 0, "insert" -> 0, "delete" -> casingDao.deleteAll(id_user._1, id_user._2)).toString()
    )
  }

  /**
   * Each casing input is bound to the id at the top of the message through Casing.toCasing, so the
   * parent is set by that id rather than by the items. The whole list goes to updateAll, and its
   * result is reported under "update".
   */
  def setAllCasings(message: JsValue): String = {
    message.validate[(Int, String, Seq[CasingInput])](CasingInput.casingsRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't validate casings from json input."),
      id_user_casings => {
        val (id, user, casingInputs) = id_user_casings
        val casings = casingInputs.map(Casing.toCasing(_, id))
        Json.obj("update" -> casingDao.updateAll(id, user, casings), "insert" -> 0, "delete" -> 0).toString()
      })
  }

  def deleteAllLithologies(message: JsValue): String = {
    message.validate[(Int, String)](InstallationBorehole.idAndUserRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id_user => Json.obj("update" -> 0, "insert" -> 0, "delete" -> lithologyDao.deleteAll(id_user._1, id_user._2)).toString()
    )
  }

  /**
   * Works like setAllCasings, but turns each input into a lithology with Lithology.toLithology.
   */
  def setAllLithologies(message: JsValue): String = {
    message.validate[(Int, String, Seq[LithologyInput])](LithologyInput.lithologiesRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't validate lithologies from json input."),
      id_user_lithologies => {
        val (id, user, lithologyInputs) = id_user_lithologies
        val lithologies = lithologyInputs.map(Lithology.toLithology(_, id))
        Json.obj("update" -> lithologyDao.updateAll(id, user, lithologies), "insert" -> 0, "delete" -> 0).toString()
      })
  }

  def deleteAllAquifers(message: JsValue): String = {
    message.validate[(Int, String)](InstallationBorehole.idAndUserRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id_user => Json.obj("update" -> 0, "insert" -> 0, "delete" -> aquiferLinkDao.deleteAll(id_user._1, id_user._2)).toString()
    )
  }

  /**
   * Items are turned into aquifer links tied to the message id before they are replaced as one
   * set.
   */
  def setAllAquifers(message: JsValue): String = {
    message.validate[(Int, String, Seq[AquiferLinkInput])](AquiferLinkInput.aquiferRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't validate aquifers from json input."),
      id_user_aquifers => {
        val (id, user, aquiferInputs) = id_user_aquifers
        val aquifers = aquiferInputs.map(AquiferLink.toAquiferLink(_, id))
        Json.obj("update" -> aquiferLinkDao.updateAll(id, user, aquifers), "insert" -> 0, "delete" -> 0).toString()
      })
  }

  def deleteAllBoreholeComments(message: JsValue): String = {
    message.validate[(Int, String)](InstallationBorehole.idAndUserRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id_user => Json.obj("update" -> 0, "insert" -> 0, "delete" -> boreholeCommentDao.deleteAll(id_user._1, id_user._2)).toString()
    )
  }

  /**
   * Comments are bound to the borehole id through BoreholeComment.toBoreholeComment. An empty list
   * still reaches updateAll as an empty Seq.
   */
  def setAllBoreholeComments(message: JsValue): String = {
    message.validate[(Int, String, Seq[BoreholeCommentInput])](BoreholeCommentInput.boreholeCommentsRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't validate borehole comments from json input."),
      id_user_boreholeComments => {
        val (id, user, boreholeCommentInputs) = id_user_boreholeComments
        val boreholeComments = boreholeCommentInputs.map(BoreholeComment.toBoreholeComment(_, id))
        Json.obj("update" -> boreholeCommentDao.updateAll(id, user, boreholeComments), "insert" -> 0, "delete" -> 0).toString()
      })
  }

  def deleteAllDrillings(message: JsValue): String = {
    message.validate[(Int, String)](InstallationBorehole.idAndUserRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't get id from json input."),
      id_user => Json.obj("update" -> 0, "insert" -> 0, "delete" -> drillingDao.deleteAll(id_user._1, id_user._2)).toString()
    )
  }

  /**
   * Works like the other setAll handlers: inputs are turned into Drilling rows for the id, and the
   * DAO's count is reported under "update".
   */
  def setAllDrillings(message: JsValue): String = {
    message.validate[(Int, String, Seq[DrillingInput])](DrillingInput.drillingsRead).fold (
      errors => ErrorUtil.getJsonError(logUtil, "Can't validate drillings from json input."),
      id_user_drillings => {
        val (id, user, drillingInputs) = id_user_drillings
        val drillings = drillingInputs.map(Drilling.toDrilling(_, id))
        Json.obj("update" -> drillingDao.updateAll(id, user, drillings), "insert" -> 0, "delete" -> 0).toString()
      })
  }
}
