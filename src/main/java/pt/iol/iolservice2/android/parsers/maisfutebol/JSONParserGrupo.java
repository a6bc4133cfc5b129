/*
 * Builds a Grupo from a group JSON object through parseObject and parseGrupo.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Grupo;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserGrupo extends JSONParser<Grupo> {

    public JSONParserGrupo(JSONObject obj) {
        super(obj);
    }

    @Override
    public Grupo parseObject(JSONObject object) {
        return parseGrupo(object);
    }

    public Grupo parseGrupo(JSONObject object){
        Grupo grupo = new Grupo();

        grupo.setId(verifyID(object));
        grupo.setGroupId(verifyObject(object,"groupId"));
        grupo.setNome(verifyObject(object, "nome"));
        // equipaVencedora is read as a plain string, not parsed into an Equipa model as team
        // references are elsewhere.
        grupo.setEquipaVencedora(verifyObject(object, "equipaVencedora"));

        return grupo;
    }
}
