/*
 * Builds a Galeria from a gallery object: its id, a list of Multimedias items parsed one by one
 * from "multimedias", and its "tamanho" size.
 */
package pt.iol.iolservice2.android.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Galeria;
import pt.iol.iolservice2.android.model.Multimedias;

public class JSONParserGaleria extends JSONParser<Galeria> {

	public JSONParserGaleria(JSONObject obj) {
		super(obj);
	}

	@Override
	public Galeria parseObject(JSONObject obj) {
		return parseGalerias(obj);
	}

	public Galeria parseGalerias(JSONObject obj) {
		Galeria gal = new Galeria();

		gal.setId(verifyID(obj));
		try {
			// If the array is missing or any item fails, setMultimedias is never reached and the
			// gallery has no list. tamanho is still read afterwards.
			JSONArray array = obj.getJSONArray("multimedias");
			ArrayList<Multimedias> imagens = new ArrayList<Multimedias>();
			JSONParserMultimedias jpM;
			for (int i = 0; i < array.length(); i++) {
				jpM = new JSONParserMultimedias();
				imagens.add(jpM.parseMultimedias(array.getJSONObject(i)));
			}

			gal.setMultimedias(imagens);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		gal.setTamanho(verifyObjectInt(obj, "tamanho"));

		return gal;
	}
}
