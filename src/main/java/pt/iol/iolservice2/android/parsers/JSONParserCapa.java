/*
 * Maps an image or cover object to a Capa, taking its id from "id2" and its path from
 * "caminhoAbsoluto".
 */
package pt.iol.iolservice2.android.parsers;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Capa;

public class JSONParserCapa extends JSONParser<Capa> {

	public JSONParserCapa(JSONObject obj) {
		super(obj);
	}

	@Override
	public Capa parseObject(JSONObject obj) {
		return parseCapa(obj);
	}
	
	public Capa parseCapa(JSONObject obj) {
		Capa capa = new Capa();

		capa.setId(verifyID2(obj));
		capa.setTitulo(verifyTitulo(obj));
		capa.setTipoMultimedia(verifyObject(obj, "tipoMultimedia"));
		capa.setCaminho(verifyObject(obj, "caminhoAbsoluto"));

		return capa;
	}

}
