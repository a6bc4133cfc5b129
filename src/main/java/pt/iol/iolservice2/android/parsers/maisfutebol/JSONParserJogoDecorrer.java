/*
 * Extracts a Jogo nested under the "jogo" key of the given object; the field parsing is left to
 * verifyObjectType for that key, and the result is cast to Jogo.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.iolservice2.android.parsers.JSONParser;
import pt.iol.iolservice2.android.parsers.ParserTags;

public class JSONParserJogoDecorrer extends JSONParser<Jogo> {

   public JSONParserJogoDecorrer(JSONObject obj) {
    super(obj);
}

    @Override
    public Jogo parseObject(JSONObject object) {
        return (Jogo) verifyObjectType(object, ParserTags.JOGO);
    }

}
