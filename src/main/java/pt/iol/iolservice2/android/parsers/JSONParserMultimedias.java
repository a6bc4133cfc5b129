/*
 * Maps a gallery item to Multimedias with id, title and absolute path.
 */
package pt.iol.iolservice2.android.parsers;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Multimedias;

public class JSONParserMultimedias extends JSONParser<Multimedias> {

	@Override
	public Multimedias parseObject(JSONObject obj) {
		return parseMultimedias(obj);
	}

	public Multimedias parseMultimedias(JSONObject obj) {
		Multimedias Multimedias = new Multimedias();

		Multimedias.setId(verifyID(obj));
		Multimedias.setTitulo(verifyTitulo(obj));
		Multimedias.setCaminhoAbsoluto(verifyObject(obj, "caminhoAbsoluto"));

		return Multimedias;
	}

}
