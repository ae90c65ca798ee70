package fr.aquasys.daeau.installation.utils

import java.net.{URL, URLEncoder}

import fr.aquasys.daeau.installation.model.InfoTerreBorehole
import fr.aquasys.daeau.referentials.sandreCode.model.SandreCode
import play.api.libs.json.Json

import scala.io.Source

object InfoTerreUtil {

  /**
    * Reads the InfoTerre pages of a department from start on, until a page comes back empty
    *
    * @param sandreCodes the Sandre codes of the borehole natures
    * @return the boreholes read so far followed by those of the next pages
    */
  def getInfoTerreBoreholes(department: String, boreholes: Seq[InfoTerreBorehole], start: Int,
                            sandreCodes: Seq[SandreCode]): Seq[InfoTerreBorehole] = {
    val url = sys.env.getOrElse("INFOTERRE_URL", "http://localhost:8089/boreholes") +
      s"?department=${URLEncoder.encode(department, "UTF-8")}&start=$start"
    val source = Source.fromURL(new URL(url), "UTF-8")
    val page = try Json.parse(source.mkString).as[Seq[InfoTerreBorehole]] finally source.close()
    if (page.isEmpty) boreholes
    else getInfoTerreBoreholes(department, boreholes ++ page.map(b =>
      b.copy(natureCode = sandreCodes.find(s => b.nature.contains(s.name)).map(_.code))), start + page.length, sandreCodes)
  }
}
