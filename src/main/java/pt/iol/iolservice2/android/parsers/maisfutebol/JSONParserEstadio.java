/*
 * Builds an Estadio from a stadium JSON object through parseObject and parseEstadio, reading
 * descriptive and contact strings, coordinates and a nested Pais.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Estadio;
import pt.iol.iolservice2.android.model.maisfutebol.Pais;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserEstadio extends JSONParser<Estadio> {

    public JSONParserEstadio(JSONObject obj) {
        super(obj);
    }

    @Override
    public Estadio parseObject(JSONObject object) {
        return parseEstadio(object);
    }

    public Estadio parseEstadio(JSONObject object){
        Estadio estadio = new Estadio();

        estadio.setId(verifyID(object));
        // The JSON key is "anoFundacao", the same key JSONParserEquipa reads, although the setter
        // here is setAnoFundado.
        estadio.setAnoFundado(verifyObject(object, "anoFundacao"));
        estadio.setArquitecto(verifyObject(object,"arquitecto"));
        estadio.setCapacidade(verifyObject(object,"capacidade"));
        estadio.setCidade(verifyObject(object,"cidade"));
        estadio.setDescricao(verifyObject(object,"descricao"));
        estadio.setEmail(verifyObject(object, "email"));
        estadio.setFax(verifyObject(object, "fax"));
        // Latitude, longitude and capacity are stored as the strings verifyObject returns, so any
        // numeric conversion is left to users of the model.
        estadio.setGeocodeLat(verifyObject(object,"geocodeLat"));
        estadio.setGeocodeLong(verifyObject(object,"geocodeLong"));
        estadio.setMorada(verifyObject(object, "morada"));
        estadio.setNome(verifyObject(object, "nome"));
        estadio.setNomesAnteriores(verifyObject(object,"nomesAnteriores"));
        // Pais is cast without a catch, so an unexpected type stops the parse with
        // ClassCastException.
        estadio.setPais((Pais) verifyObjectType(object,"pais"));
        estadio.setTelefone(verifyObject(object,"telefone"));
        estadio.setUrl(verifyObject(object, "url"));
        estadio.setVenueId(verifyObject(object,"venueId"));

        return estadio;
    }
}
