/*
 * Builds a Competicao from a JSON object: parseObject hands off to parseCompeticao, which reads
 * the plain string fields first and then the nested country.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.iolservice2.android.model.maisfutebol.Pais;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserCompeticao extends JSONParser<Competicao> {

    public JSONParserCompeticao(JSONObject obj) {
        super(obj);
    }

    @Override
    public Competicao parseObject(JSONObject object) {
        return parseCompeticao(object);
    }

    public Competicao parseCompeticao(JSONObject object){
        Competicao competicao = new Competicao();

        competicao.setClasse(verifyObject(object,"classe"));
        competicao.setClubeOuSelecao(verifyObject(object,"clubeOuSelecao"));
        competicao.setCompetitionId(verifyObject(object,"competitionId"));
        competicao.setFormato(verifyObject(object, "formato"));
        competicao.setId(verifyID(object));
        competicao.setNome(verifyObject(object, "nome"));
        competicao.setImagemId(verifyObject(object, "imagemId"));
        // Any exception while reading or casting pais is caught and discarded. A competition
        // without a usable country is then still returned, with its other fields set and pais left
        // at the model default.
        try{
            competicao.setPais((Pais) verifyObjectType(object, "pais"));
        }
        catch (Exception e)
        {

        }
        return competicao;
    }
}
