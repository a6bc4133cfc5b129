/*
 * Parses a page into a tree of Pagina, Painel and Destaque, dropping inactive panels and
 * highlights as it goes. Each highlight can hold a cover, an article and, when its first
 * multimedia is a video, a Video. Missing arrays are logged and leave the matching list unset
 * instead of failing the whole page.
 */
package pt.iol.iolservice2.android.parsers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.model.Pagina.Destaque;
import pt.iol.iolservice2.android.model.Pagina.Painel;
import pt.iol.iolservice2.android.model.Video;

public class JSONParserPagina extends JSONParser<Pagina> {

	public JSONParserPagina(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public Pagina parseObject(JSONObject obj) {
		return parsePagina(obj);
	}

	public Pagina parsePagina(JSONObject jsObj) {
		Pagina pagina = new Pagina();

		pagina.setId(verifyID(jsObj));
		pagina.setData(verifyData(jsObj));

		try {
			// parsePainel returns null for inactive panels, and those are left out of the list.
			JSONArray array = jsObj.getJSONArray("paineis");
			List<Painel> paineis = new ArrayList<Painel>();
			Painel painel;
			for (int i = 0; i < array.length(); i++) {
				painel = parsePainel(array.getJSONObject(i));
				if (painel != null)
					paineis.add(painel);
			}
			pagina.setPaineis(paineis);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pagina;
	}

	public Painel parsePainel(JSONObject jsObj) {

		// Only an explicit "ativo": false drops the panel; a missing flag is logged and the panel
		// is kept.
		try {
			if (!jsObj.getBoolean("ativo"))
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Painel pan = new Painel();
		pan.setId(verifyID(jsObj));
		pan.setTitulo(verifyTitulo(jsObj));

		try {
			// Without a "destaques" array a warning is logged and the panel has no highlight list.
			JSONArray array = jsObj.getJSONArray("destaques");
			List<Destaque> destaques = new ArrayList<Destaque>();
			Destaque destaque;
			for (int i = 0; i < array.length(); i++) {
				destaque = parseDestaque(array.getJSONObject(i));
				if (destaque != null)
					destaques.add(destaque);
			}
			pan.setDestaques(destaques);
		} catch (JSONException e) {
			Log.w("JSONParserPainel", e.getMessage());
		}

		return pan;
	}

	public Destaque parseDestaque(JSONObject jsObj) {

		try {
			if (!jsObj.getBoolean("ativo"))
				return null;

			// A positive end time in the past drops the highlight; 0 or less means no end. For
			// example, dataFim 1000 is earlier than now, so the highlight is skipped. If "ativo"
			// is missing, the exception also skips this check.
			long dataFim = jsObj.getLong("dataFim");
			if (dataFim > 0 && dataFim < System.currentTimeMillis())
				return null;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Destaque destaque = new Destaque();

		destaque.setId(verifyID(jsObj));
		destaque.setTexto(verifyObject(jsObj, "texto"));
		destaque.setTitulo(verifyTitulo(jsObj));
		destaque.setCaminho(verifyObject(jsObj, "caminho"));
		destaque.setCapa((Capa) verifyObjectType(jsObj, "capa"));
		destaque.setArtigo((Artigo) verifyObjectType(jsObj, "artigo"));
		destaque.setTipoLink(verifyObject(jsObj, "tipoLink"));

		try {
			// Only the first multimedia entry is read, and a video is attached only when its type
			// is exactly "VIDEO".
			JSONArray arrayVideos = jsObj.getJSONArray("multimedias");
			if (arrayVideos != null && arrayVideos.length() != 0) {
				JSONObject jsObjVideo = arrayVideos.getJSONObject(0);
				if (jsObjVideo != null) {
					String s = jsObjVideo.getString("tipoMultimedia");

					if (s.equals("VIDEO")) {
						JSONParserMultimediaVideo jpV = new JSONParserMultimediaVideo(jsObjVideo);
						Video video = jpV.parseVideo(jsObjVideo);
						destaque.setVideo(video);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return destaque;
	}
}
