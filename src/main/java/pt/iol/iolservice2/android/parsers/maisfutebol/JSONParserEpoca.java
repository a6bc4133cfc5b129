/*
 * Converts a season JSON object into an Epoca through parseObject and parseEpoca, including its
 * nested Competicao.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.iolservice2.android.model.maisfutebol.Epoca;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserEpoca extends JSONParser<Epoca> {

    public JSONParserEpoca(JSONObject obj) {
        super(obj);
    }

    @Override
    public Epoca parseObject(JSONObject object) {
        return parseEpoca(object);
    }

    public Epoca parseEpoca(JSONObject object){
        Epoca epoca = new Epoca();

        epoca.setId(verifyID(object));
        epoca.setNome(verifyObject(object, "nome"));
        epoca.setSeasonId(verifyObject(object, "seasonId"));
        // The start and end come from different helpers: verifyData reads the start without a key
        // argument, while the end is read explicitly from "dataFim" as a long.
        epoca.setData(verifyData(object));
        epoca.setDatafim(verifyObjectLong(object,"dataFim"));
        epoca.setCompeticao((Competicao) verifyObjectType(object, "competicao"));

        return epoca;
    }
}
