/*
 * Maps an author object to an Autor with id, name, email and an optional photo.
 */
package pt.iol.iolservice2.android.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Autor;

public class JSONParserAutor extends JSONParser<Autor> {

	public JSONParserAutor(JSONObject obj) {
		super(obj);
	}

	@Override
	public Autor parseObject(JSONObject obj) {
		return parseAutor(obj);
	}

	public Autor parseAutor(JSONObject obj) {
		Autor autor = new Autor();

		autor.setId(verifyID(obj));
		autor.setNome(verifyObject(obj, "nome"));
		autor.setEmail(verifyObject(obj, "email"));

		// The "foto" object has the cover layout, so it is parsed as a Capa; when it is absent the
		// author has no cover.
		try {
			JSONObject objCapa = obj.getJSONObject("foto");
			JSONParserCapa jpCapa = new JSONParserCapa(objCapa);
			autor.setCapa(jpCapa.parseCapa(objCapa));
		} catch (JSONException e) {
			//autor nao possui capa
		}

		return autor;
	}
}
