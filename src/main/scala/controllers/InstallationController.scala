package controllers

import javax.inject.{Inject, Singleton}

import constants.StationTypeConstants
import dao._
import dao.rpc.dao.UserDao
import domain.InstallationAnalysis
import domain.input.GetAllQueryParams
import fr.aquasys.daeau.installation.domain.input.{ArrangementInput, CartographyDataInput, ContributorLinkInput, InstallationInput, UsageInput}
import fr.aquasys.daeau.installation.domain.output._
import fr.aquasys.daeau.installation.itf.{ArrangementDao, CartographyDataDao, ContributorLinkDao, InstallationBoreholeDao, InstallationDao, UsageDao}
import fr.aquasys.daeau.installation.model.{Arrangement, CartographyData, ContributorLink, Installation, InstallationGeo, Usage}
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.util.LogUtil
import org.joda.time.DateTime
import play.api.libs.functional.syntax._
import play.api.libs.json.{JsError, JsPath, JsValue, Json}
import util.ErrorUtil
import util.CommonReadUtil._

@Singleton
class InstallationController @Inject()(installationDao: InstallationDao, linkedStationDao: LinkedStationDao,
                                       installationAnalysisDao: InstallationAnalysisDao, installationBoreholeDao: InstallationBoreholeDao,
                                       usageDao: UsageDao, userDao: UserDao, contributorLinkDao: ContributorLinkDao,
                                       arrangementDao: ArrangementDao, cartographyDataDao: CartographyDataDao,
                                       logUtil: LogUtil)
  extends Producer  {

  val installationParamsUserReads = ((JsPath \ "user").read[String] ~ (JsPath \ "queryParams").readNullable[GetAllQueryParams]).tupled
  val installationIdsReads = ((JsPath \ "user").read[String] ~ (JsPath \ "installationIds").read[Seq[Int]]).tupled

  /**
   * Get all installations
   *
   * @param message rabbitMQ message containing a user and optional query params
   * @return json containing all installations the user is allowed to see
   */
  def getInstallation(message: JsValue): String = {
    message.validate(installationParamsUserReads).
      fold(invalid = { error =>
        logUtil.error("Error validate Json to get all installations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString},
      valid = { case (validateUser, queryParams) =>
        val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_INSTALLATION)
        getAllowedInstallations(allowStations, validateUser, logUtil) match {
          case StationTypeConstants.FORBIDEN =>
            Json.toJson[Seq[InstallationsOutput]](Seq()).toString()
          case StationTypeConstants.ALL =>
            Json.toJson[Seq[InstallationsOutput]](installationDao.getAll(queryParams)).toString()
          case _ =>
            Json.toJson[Seq[InstallationsOutput]](installationDao.getAllByIds(allowStations.map(_.toInt))).toString()
        }
      })
  }

  /**
   * Get installations by ids
   *
   * @param message rabbitMQ message containing a user and an installations id list
   * @return json containing all installations filter by ids
   */
  def getInstallationByIds(message: JsValue): String = {
    message.validate(installationIdsReads).
      fold(invalid = { error =>
        logUtil.error("Error validate Json to get all installations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString},
        valid = { case (validateUser, installationIds) =>
          val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_INSTALLATION)
          getAllowedInstallations(allowStations, validateUser, logUtil) match {
            case StationTypeConstants.FORBIDEN =>
              Json.toJson[Seq[InstallationsOutput]](Seq()).toString()
            case StationTypeConstants.ALL =>
              Json.toJson[Seq[InstallationsOutput]](installationDao.getAllByIds(installationIds)).toString()
            case _ =>
              Json.toJson[Seq[InstallationsOutput]](installationDao.getAllByIds(installationIds.filter(allowStations.map(_.toInt).contains))).toString()
          }
        })
  }

  /**
   * Get all installations with geo output
   *
   * @param message rabbitMQ message containing a user
   * @return json containing all installations
   */
  def getAllInstallationWithGeoOutput(message: JsValue): String = {
    message.validate(userReads).
      fold(invalid = { error =>
        logUtil.error("Error validate Json to get all installations :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString},
        valid = { validateUser =>

          val allowStations = userDao.getAvailableStation(validateUser, StationTypeConstants.TYPE_STATION_INSTALLATION)
          getAllowedInstallations(allowStations, validateUser, logUtil) match {
            case StationTypeConstants.FORBIDEN =>
              Json.toJson[Seq[InstallationsOutput]](Seq()).toString()
            case StationTypeConstants.ALL =>
              Json.toJson[Seq[InstallationGeo]](installationDao.getAllWithGeoOutput()).toString()
            case _ =>
              Json.toJson[Seq[InstallationsOutput]](installationDao.getAllByIds(allowStations.map(_.toInt))).toString()
          }
        })
  }

  /**
   * Get installation with id
   *
   * @param message rabbitMQ message containing the id of the installation to get
   * @return json containing the installation
   */
  def getInstallationWithId(message: JsValue): String = {

    message.validate(Installation.idAndUserRead).
      fold(invalid = { error =>
        logUtil.error("Can't get installation:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString},
        valid = { case (id, user) =>
          val allowStations = userDao.getAvailableStation(user, StationTypeConstants.TYPE_STATION_INSTALLATION)
          getAllowedInstallations(allowStations, user, logUtil) match {
            case StationTypeConstants.FORBIDEN =>
              Json.obj("error" -> 404).toString()
            case StationTypeConstants.ALL =>
              installationDao.get(id) match {
                case Some(installation) => Json.toJson(
                  InstallationOutput(installation, usageDao.get(id),
                    contributorLinkDao.get(id), arrangementDao.get(id), cartographyDataDao.get(id))).toString()
                case _ => Json.obj("error" -> 404).toString()
              }
            case _ =>
              if(allowStations.map(_.toInt).contains(id)) {
                installationDao.get(id) match {
                  case Some(installation) => Json.toJson(
                    InstallationOutput(installation, usageDao.get(id),
                      contributorLinkDao.get(id), arrangementDao.get(id), cartographyDataDao.get(id))).toString()
                  case _ => Json.obj("error" -> 404).toString()
                }
              } else
                Json.obj("error" -> 404).toString()
          }
        })
  }

  /**
   * Get all installation types
   *
   * @param message rabbitMQ message (no needed)
   * @return json containing all installation types
   */
  def getInstallationTypes(message: JsValue): String = {
    Json.toJson(installationDao.getInstallationTypes()).toString()
  }

  /**
   * Get the station links of an installation
   *
   * @param message rabbitMQ message containing the id of the installation
   * @return json containing the linked stations
   */
  def getInstallationAssociatedSite(message: JsValue): String = {
    message.validate(Installation.idRead).fold(
      invalid = { error =>
        logUtil.error("Can't get installation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
      },
      valid = { read =>
        installationDao.get(read) match {
          case Some(installation) => {
            installation.code match {
              case Some(code) => Json.toJson(linkedStationDao.getStationLinks(code)).toString()
              case None => {
                logUtil.error("Can't get installation code for installation : " + read)
                Json.obj("error" -> 404).toString()

              }
            }
          }
          case _ => Json.obj("error" -> 404).toString()
        }
      }
    )
  }

  /**
   * Get the analyses of an installation
   *
   * @param message rabbitMQ message containing the id of the installation
   * @return json containing the analyses of the installation
   */
  def getInstallationAnalysis(message: JsValue): String = {

    message.validate(InstallationAnalysis.idRead).
      fold(invalid = { error =>
        logUtil.error("Can't get installation analysis:\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString},
        valid = { read =>
          Json.toJson(installationAnalysisDao.get(read)).toString()
        })
  }

  /**
   * Create an installation
   *
   * @param message: rabbitMQ message containing the installation to insert in json format
   * @return id of the new installation in json format if insert success, error otherwise
   */
  def createInstallation(message: JsValue): String ={

    val installation = message.
      validate[InstallationInput].asOpt match {
      case Some(input) => input
      case None => return ErrorUtil.getJsonError(logUtil, "Can't validate installation object from json input.")
    }
    
    if(installation.code.isDefined && installationDao.exists(installation.code.get)) 
        return ErrorUtil.getJsonError(logUtil, "Installation code already exists", 409)
    
    val (id, result) = installationDao.insert(installation)
    Json.obj("update" -> 0, "insert" -> result, "delete" -> 0, "id" -> id).toString()
  }

  /**
   * Update an installation
   *
   * @param message rabbitMQ message containing the installation to update
   * @return the update result in json format,
   *         ErrorUtil.getJsonError() otherwise
   */
  def updateInstallation(message: JsValue): String = {

    val (user, installationInput) = message.validate(Installation.updateInstallationRead).asOpt match {
      case Some(input) => input
      case None => return ErrorUtil.getJsonError(logUtil, "Can't validate installation object from json input.")
    }

    val previousInstallation = installationDao.get(installationInput.id) match {
      case Some(installation) => installation
      case None => return ErrorUtil.getJsonError(logUtil, "Can't find installation with such id.")
    }

    // a borehole (type 0) changing type loses its borehole data
    if (previousInstallation.installationType.getOrElse(-1) != installationInput.installationType.getOrElse(-1) &&
      previousInstallation.installationType.getOrElse(-1) == 0)
        installationBoreholeDao.delete(previousInstallation.id)
    val result = installationDao.update(
      installationInput.copy(userModified = Some(user), dateModified = Some(new DateTime())))

    Json.obj("update" -> result, "insert" -> 0, "delete" -> 0).toString()
  }

  /**
   * Delete an installation
   *
   * @param message rabbitMQ message containing the id of the installation to delete
   * @return the delete result in json format,
   *         ErrorUtil.getJsonError() otherwise
   */
  def deleteInstallation(message: JsValue): String = {

    message.validate(Installation.idRead).asOpt match {
      case Some(id) =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> installationDao.delete(id)).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't get id from json input.")
    }
  }


  /**
    * Delete all usage
    *
    * @param message rabbitMQ message containing an installation id and an user
    * @return the delete result in json format,
    *         ErrorUtil.getJsonError() otherwise
    */
  def deleteAllUsages(message: JsValue): String = {
    message.validate(Installation.idAndUserRead).asOpt match {
      case Some((id, user)) =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> usageDao.deleteAll(id, user)).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't get id from json input.")
    }
  }

  /**
    * Set all usages from an installation
    *
    * @param message rabbitMQ message containing an installation id, an user and the usages
    * @return the update result in json format, ErrorUtil.getJsonError() otherwise
    */
  def setAllUsages(message: JsValue): String = {
    message.validate(UsageInput.usagesInputRead).asOpt match {
      case Some(objects) =>
        val usages = objects._3.map(usageInput => Usage.toUsage(usageInput, objects._1))
        Json.obj("update" -> usageDao.updateAll(objects._1, objects._2, usages), "insert" -> 0, "delete" -> 0).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't validate usages from json input.")
    }
  }

  /**
    * Delete all contributor links
    *
    * @param message rabbitMQ message containing an installation id and an user
    * @return the delete result in json format,
    *         ErrorUtil.getJsonError() otherwise
    */
  def deleteAllContributorLinks(message: JsValue): String = {
    message.validate(Installation.idAndUserRead).asOpt match {
      case Some((id, user)) =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> contributorLinkDao.deleteAll(id, user)).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't get id from json input.")
    }
  }

  /**
    * Set all contributorLinks
    *
    * @param message rabbitMQ message containing an installation id, an user and the contributor links
    * @return the update result in json format, ErrorUtil.getJsonError() otherwise
    */
  def setAllContributorLinks(message: JsValue): String = {
    message.validate(ContributorLinkInput.contributorLinksRead).asOpt match {
      case Some(objects) =>
        val links = objects._3.map(contributorLinkInput => ContributorLink.toContributorLink(contributorLinkInput, objects._1))
        Json.obj("update" -> contributorLinkDao.updateAll(objects._1, objects._2, links), "insert" -> 0, "delete" -> 0).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't validate contributor links from json input.")
    }
  }

  /**
    * Delete all cartography datas
    *
    * @param message rabbitMQ message containing an installation id and an user
    * @return the delete result in json format,
    *         ErrorUtil.getJsonError() otherwise
    */
  def deleteAllCartographyDatas(message: JsValue): String = {
    message.validate(Installation.idAndUserRead).asOpt match {
      case Some((id, user)) =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> cartographyDataDao.deleteAll(id, user)).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't get id from json input.")
    }
  }

  /**
    * Set all cartographyDatas
    *
    * @param message rabbitMQ message containing an installation id, an user and the cartography data
    * @return the update result in json format, ErrorUtil.getJsonError() otherwise
    */
  def setAllCartographyData(message: JsValue): String = {
    message.validate(CartographyDataInput.cartographyDataRead).asOpt match {
      case Some(objects) =>
        val cartographyDatas = objects._3.map(cartographyDataInput => CartographyData.toCartographyData(cartographyDataInput, objects._1))
        Json.obj("update" -> cartographyDataDao.updateAll(objects._1, objects._2, cartographyDatas), "insert" -> 0, "delete" -> 0).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't validate cartography data from json input.")
    }
  }

  /**
    * Delete all arrangements
    *
    * @param message rabbitMQ message containing an installation id and an user
    * @return the delete result in json format,
    *         ErrorUtil.getJsonError() otherwise
    */
  def deleteAllArrangements(message: JsValue): String = {
    message.validate(Installation.idAndUserRead).asOpt match {
      case Some((id, user)) =>
        Json.obj("update" -> 0, "insert" -> 0, "delete" -> arrangementDao.deleteAll(id, user)).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't get id from json input.")
    }
  }

  /**
    * Set all arrangements
    *
    * @param message rabbitMQ message containing an installation id, an user and the arrangements
    * @return the update result in json format, ErrorUtil.getJsonError() otherwise
    */
  def setAllArrangements(message: JsValue): String = {
    message.validate(ArrangementInput.arrangementsRead).asOpt match {
      case Some(objects) =>
        val arrangements = objects._3.map(arrangementInput => Arrangement.toArrangement(arrangementInput, objects._1))
        Json.obj("update" -> arrangementDao.updateAll(objects._1, objects._2, arrangements), "insert" -> 0, "delete" -> 0).toString()
      case None => ErrorUtil.getJsonError(logUtil, "Can't validate arrangements from json input.")
    }
  }

  /**
   * Update a contact for an installation
   *
   * @param message rabbitMQ message containing an installation id, a contact code and an user
   * @return the update result in json format
   */
  def updateContact(message: JsValue): String = {

    message.validate(Installation.installationContactReads).
      fold(invalid = { error =>
        logUtil.error("Error validate Json to get installation id :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
        },
        valid = { case (user, id, contactCode) =>
          Json.obj("update" -> installationDao.updateContact(user, id, contactCode), "insert" -> 0).toString()
      })
  }

  /**
    * Update localisation for an installation
    *
    * @param message rabbitMQ message containing an installation id, a localisation and an user
    * @return the update result in json format
    */
  def updateLocalisation(message: JsValue): String = {

    message.validate(Installation.installationLocalisationReads).
      fold(invalid = { error =>
        logUtil.error("Error validate Json to get Hydrological station id and localisation :\n" + JsError.toJson(error).toString())
        Json.obj("error" -> 400).toString
        },
        valid = { case (user, id, x, y, projection) =>
          Json.obj("update" -> installationDao.updateLocalisation(user, id, x, y, projection), "insert" -> 0).toString()
      })
  }

  /**
    * Merge an installation into another one
    *
    * @param message rabbitMQ message containing the source id, the target id and an user
    * @return the merge result in json format
    */
  def mergeInstallation(message: JsValue): String = {
    message.validate(Installation.mergeRead).fold(
      invalid = {
        error =>
          logUtil.error("Error validate Json :\n" + JsError.toJson(error).toString())
          Json.obj("error" -> 400).toString
      },
      valid = {
        case (fromId, toId, user) =>
          Json.obj("update" -> installationDao.mergeInstallation(fromId, toId, user)).toString()
      }
    )
  }

  /**
    * Replace the BSS code of an installation
    *
    * @param message rabbitMQ message containing the installation id, the old code, the new code and an user
    * @return the update result in json format
    */
  def changeBssCode(message: JsValue): String = {
    message.validate(Installation.changeCodeRead).fold(
      invalid = {
        error =>
          ErrorUtil.getJsonError(logUtil, "Error validate Json :\n" + error.toString(), 400)
      },
      valid = {
        case (id, fromCode, toCode, user) =>
          Json.obj("update" -> installationDao.changeBssCode(id, fromCode, toCode, user)).toString()
      }
    )
  }
}
