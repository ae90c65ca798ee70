package dao.rpc.dao

import javax.inject.Inject

import domain.InstallationEvent
import fr.aquasys.daeau.administration.model.SieauParameters
import fr.aquasys.daeau.installation.model.Installation
import fr.aquasys.rabbitmq.api.Producer
import fr.aquasys.rabbitmq.api.constant.MailRouting
import fr.aquasys.utils.EventUtil
import play.api.libs.json.Json

class MailDao @Inject()() extends Producer {

  /**
    *
    * @param email Email de destination du mail.
    * @param event Objet contenant les informations à propos de l'évènement.
    * @param installation Objet contenant les informations à propos de l'installation.
    * @param parameters Les paramètres de l'application.
    */
  def sendMail(email: String, event: InstallationEvent, installation: Installation,
               parameters: Seq[SieauParameters]): Unit = {
    // A missing code or name leaves empty brackets or a trailing blank in the subject. "isHtml" is
    // true because the message is the filled HTML template.
    val body = Json.obj(
      "message" -> getMailContent(event, installation, parameters),
      "subject" -> (s"[Evenement] ${EventUtil.getEventLabelByMnemonique(event.eventType.getOrElse(""))} " +
        s"sur l'installation [${installation.code.getOrElse("")}] ${installation.name.getOrElse("")}"),
      "from" -> "contact@sender.example",
      "to" -> email,
      "isHtml" -> true
    )

    sendTopic(MailRouting.MAIL_SEND, body.toString())
  }

  /**
    *
    * @param event Objet contenant les informations à propos de l'évènement.
    * @param installation Objet contenant les informations à propos de l'installation.
    * @param parameters Les paramètres de l'application.
    * @return Le contenu du mail en html, aillant remplacé les champs par les valeurs correspondantes..
    */
  def getMailContent(event: InstallationEvent, installation: Installation, parameters: Seq[SieauParameters]): String = {
    val buffer = scala.io.Source.fromURL(getClass.getResource("/eventMail.html"))

    // Lines are joined with no separator, so the template's line breaks vanish. String.replace is
    // literal and replaces every occurrence of each placeholder.
    val mailContent = buffer.getLines.mkString("").replace("{stationCode}", escapeHtml(installation.code.getOrElse("")))
      .replace("{stationName}", escapeHtml(installation.name.getOrElse("")))
      .replace("{date}", event.eventDate.map(_.toString("yyyy/MM/dd")).getOrElse(""))
      .replace("{hour}", event.eventHour.map(_.toString("HH:mm:ss")).getOrElse(""))
      .replace("{eventType}", EventUtil.getEventLabelByMnemonique(event.eventType.getOrElse("")))
      .replace("{comment}", escapeHtml(event.comment.getOrElse("")))
      .replace("{author}", escapeHtml(event.updateLogin.getOrElse("")))
      .replace("{applicationUrl}", sys.env.getOrElse("APPLICATION_URL", ""))
      .replace("{applicationName}", parameters.find(p => p.parameter == "applicationName"
      ) match {
        // A missing parameter and a parameter with no value both replace the placeholder with an
        // empty string.
        case Some(p) => p.value.getOrElse("")
        case None => ""
      })
      .replace("{supportEmail}", parameters.find(p => p.parameter == "supportMailAddress"
      ) match {
        case Some(p) => p.value.getOrElse("")
        case None => ""
      })
      .replace("{supportAddress}", parameters.find(p => p.parameter == "companyAddress"
      ) match {
        case Some(p) => p.value.getOrElse("")
        case None => ""
      })
      .replace("{supportPhone}", parameters.find(p => p.parameter == "supportPhoneNumber"
      ) match {
        case Some(p) => p.value.getOrElse("")
        case None => ""
      })

    // getLines is lazy, so the source has to stay open until mkString has read it all.
    buffer.close

    mailContent
  }

  /**
   * Each character is mapped on its own, so entities added here are never escaped again, e.g. "a<b
   * & c" becomes "a&lt;b &amp; c".
   */
  private def escapeHtml(text: String): String = text.flatMap {
    case '<' => "&lt;"
    case '>' => "&gt;"
    case '&' => "&amp;"
    case '"' => "&quot;"
    case '\'' => "&#39;"
    case c => c.toString
  }
}
