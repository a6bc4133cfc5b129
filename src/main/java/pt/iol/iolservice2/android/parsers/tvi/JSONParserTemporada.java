/*
 * Maps a season JSON object to a Temporada holding only its id, title and number; parseObject and
 * getTemporada give the same result.
 */
package pt.iol.iolservice2.android.parsers.tvi;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.tvi.Temporada;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserTemporada extends JSONParser<Temporada>{

	public JSONParserTemporada(JSONObject obj) {
		super(obj);
	}
	
	@Override
	public Temporada parseObject(JSONObject object) {
		return getTemporada(object);
	}
	
	public Temporada getTemporada(JSONObject object){
		Temporada temporada = new Temporada();
		temporada.setId(verifyID(object));
		temporada.setTitulo(verifyTitulo(object));
		temporada.setNumero(verifyObjectInt(object, "numero"));
		return temporada;
	}
	
}
