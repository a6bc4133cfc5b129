/*
 * Turns a team JSON object into an Equipa by delegating parseObject to parseEquipa. That method
 * copies the contact, naming and identification strings and attaches a nested Estadio and Pais.
 * Each field is read by its own key lookup, so key order in the JSON does not matter.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Estadio;
import pt.iol.iolservice2.android.model.maisfutebol.Pais;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserEquipa extends JSONParser<Equipa> {

    public JSONParserEquipa(JSONObject obj) {
        super(obj);
    }

    @Override
    public Equipa parseObject(JSONObject object) {
        return parseEquipa(object);
    }

    public Equipa parseEquipa(JSONObject object){
        Equipa equipa = new Equipa();

        equipa.setId(verifyID(object));
        equipa.setAnoFundacao(verifyObject(object, "anoFundacao"));
        equipa.setCidade(verifyObject(object, "cidade"));
        equipa.setClasse(verifyObject(object, "classe"));
        equipa.setCodigoPostal(verifyObject(object, "codigoPostal"));
        equipa.setEmail(verifyObject(object,"email"));
        // The stadium and country casts have no catch around them, unlike the country in
        // JSONParserCompeticao, so a wrongly typed nested value fails the whole team.
        equipa.setEstadio((Estadio) verifyObjectType(object,"estadio"));
        equipa.setFax(verifyObject(object,"fax"));
        equipa.setMorada(verifyObject(object,"morada"));
        equipa.setNome(verifyObject(object, "nome"));
        // The JSON key is "nomeAux" while the setter is setNomeaux; the key string is what must
        // match the feed.
        equipa.setNomeaux(verifyObject(object, "nomeAux"));
        equipa.setNomeCompleto(verifyObject(object,"nomeCompleto"));
        equipa.setPais((Pais) verifyObjectType(object,"pais"));
        equipa.setTeamId(verifyObject(object,"teamId"));
        equipa.setTelefone(verifyObject(object,"telefone"));
        equipa.setTipo(verifyObject(object,"tipo"));
        equipa.setUrl(verifyObject(object,"url"));

        return equipa;
    }
}
