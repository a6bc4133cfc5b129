/*
 * Converts a competition-phase JSON object into a Fase through parseObject and parseFase, with its
 * dates, identifiers and a parent Epoca.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Epoca;
import pt.iol.iolservice2.android.model.maisfutebol.Fase;
import pt.iol.iolservice2.android.parsers.JSONParser;
import pt.iol.iolservice2.android.parsers.ParserTags;

public class JSONParserFase extends JSONParser<Fase> {

    public JSONParserFase(JSONObject obj) {
        super(obj);
    }

    @Override
    public Fase parseObject(JSONObject object) {
        return parseFase(object);
    }

    public Fase parseFase(JSONObject object){
        Fase fase = new Fase();

        fase.setData(verifyData(object));
        fase.setDatafim(verifyObjectLong(object, "dataFim"));
        fase.setId(verifyID(object));
        fase.setNome(verifyObject(object,"nome"));
        fase.setRoundId(verifyObject(object,"roundId"));
        fase.setTipo(verifyObject(object,"tipo"));
        // Exceptions from reading or casting the epoca are caught and discarded, so a phase is
        // still returned when its season cannot be built, with epoca left unset.
        try{
            fase.setEpoca((Epoca) verifyObjectType(object, ParserTags.EPOCA));
        }
        catch (Exception e)
        {

        }
        return fase;
    }
}
