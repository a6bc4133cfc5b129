/*
 * Maps a country JSON object to a Pais. Here parseObject holds the field reads and parsePais is
 * the delegating alias, the reverse of the other parsers.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Pais;
import pt.iol.iolservice2.android.parsers.JSONParser;
import pt.iol.iolservice2.android.parsers.ParserTags;

public class JSONParserPais extends JSONParser<Pais> {

    public JSONParserPais(JSONObject obj) {
        super(obj);
    }

    /**
     * Named entry point so callers can parse a country directly, matching parseEquipa and the
     * other public helpers.
     */
    public Pais parsePais(JSONObject object){
        return parseObject(object);
    }

    @Override
    public Pais parseObject(JSONObject object) {
        Pais pais = new Pais();

        pais.setId(verifyID(object));
        pais.setAreaId(verifyObject(object, "areaId"));
        pais.setBandeira(verifyObject(object, "bandeira"));
        pais.setNome(verifyObject(object,"nome"));
        pais.setCodigoPais(verifyObject(object, "codigoPais"));
        pais.setOldId(verifyObject(object,ParserTags.OLDID));

        return pais;
    }
}
