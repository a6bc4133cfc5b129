/*
 * Maps a squad-member JSON object to a Convocado by delegating from parseObject to parseConvocado;
 * the person and team come from nested entries keyed by the shared ParserTags constants.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Pessoa;
import pt.iol.iolservice2.android.parsers.JSONParser;
import pt.iol.iolservice2.android.parsers.ParserTags;

public class JSONParserConvocado extends JSONParser<Convocado> {

    public JSONParserConvocado(JSONObject obj) {
        super(obj);
    }

    @Override
    public Convocado parseObject(JSONObject object) {
        return parseConvocado(object);
    }

    public Convocado parseConvocado(JSONObject object){
        Convocado convocado = new Convocado();
        convocado.setId(verifyID(object));
        // Pessoa and Equipa are cast straight from verifyObjectType with no catch, so a mismatched
        // type throws ClassCastException out of the parse. numeroCamisola is read as a string, not
        // an int.
        convocado.setPessoa((Pessoa) verifyObjectType(object,ParserTags.PESSOA));
        convocado.setPapel(verifyObject(object, "papel"));
        convocado.setEquipa((Equipa) verifyObjectType(object, ParserTags.EQUIPA));
        convocado.setNumeroCamisola(verifyObject(object,"numeroCamisola"));
        return convocado;
    }
}
