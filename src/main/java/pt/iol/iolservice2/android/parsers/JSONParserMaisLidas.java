/*
 * Parses a most-read list on its own, without extending JSONParser. Each "elem" item becomes an
 * Artigo whose path comes from "url" and whose cover holds only the "mulid" id.
 */
package pt.iol.iolservice2.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.Capa;

public class JSONParserMaisLidas {

	
	public JSONObject obj;

	public JSONParserMaisLidas(JSONObject obj) {
		this.obj = obj;
	}

	/**
	 * A missing "elem" array gives an empty list. A non-object entry stops the loop and keeps the
	 * items before it.
	 */
	public List<Artigo> parseAll() {
		List<Artigo> artigos = new ArrayList<Artigo>();
		try {
			JSONArray array = obj.getJSONArray("elem");
			
			for(int i=0; i<array.length(); i++){
				artigos.add(
						parseObject(
								array.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return artigos;
	}
	
	public Artigo parseObject(JSONObject obj) {
		
		Artigo artigo = new Artigo();
		artigo.setId(verifyObject(obj, "id"));
		artigo.setTexto(verifyObject(obj, "texto"));
		artigo.setTitulo(verifyObject(obj, "titulo"));
		artigo.setCaminho(verifyObject(obj, "url"));
		artigo.setVisitas(verifyObject(obj, "visitas"));
		
		// A cover is always attached, even when "mulid" is absent and its id is null.
		Capa capa = new Capa();
		capa.setId(verifyObject(obj, "mulid"));
		artigo.setCapa(capa);
	
		
		return artigo;
	}
	
	/**
	 * Same rule as JSONParser.verifyObject: a missing value or the texts "null" and "" become
	 * null.
	 */
	public static String verifyObject(JSONObject obj, String tag) {
		String str = null;
		try {
			str = obj.getString(tag);
		} catch (Exception e) {
			return null;
		}
		if (str.equals("null") || str.equals(""))
			return null;
		return str;
	}

}
