/*
 * Builds a Video from a video object. Cover, episode, season and programme go through
 * verifyObjectType. From the cover only the image path is kept, the exclusive flag is copied from
 * the programme, and the "programaintegra" control keyword sets a flag.
 */
package pt.iol.iolservice2.android.parsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.Video;
import pt.iol.iolservice2.android.model.tvi.Episodio;
import pt.iol.iolservice2.android.model.tvi.Programa;
import pt.iol.iolservice2.android.model.tvi.Temporada;

public class JSONParserMultimediaVideo extends JSONParser<Video> {

	public JSONParserMultimediaVideo(JSONObject obj) {
		super(obj);
	}

	public JSONParserMultimediaVideo() {
	}

	@Override
	public Video parseObject(JSONObject obj) {
		return parseVideo(obj);
	}

	public Video parseVideo(JSONObject obj) {
		Video v = new Video();

		v.setId(verifyID(obj));
		v.setId2(verifyID2(obj));
		v.setTitulo(verifyTitulo(obj));
		v.setTexto(verifyObject(obj, "texto"));
		v.setData(verifyData(obj));
		v.setDuracao(verifyObjectInt(obj, "duracao"));
		v.setVideoUrl(verifyObject(obj, "videoUrl"));
		
		// Only the cover's path is stored on the video; the Capa itself is dropped.
		Capa capa = ((Capa) verifyObjectType(obj, "capa"));
		
		if(capa != null){
		    String caminho = capa.getCaminho();
		    v.setCaminhoImagem(caminho);
		}
		
		v.setEpisodio((Episodio) verifyObjectType(obj, "episodio"));		
		v.setTemporada((Temporada) verifyObjectType(obj, "temporada"));
		v.setPrograma((Programa) verifyObjectType(obj, "programa"));
		// Exclusivity follows the programme; without one it stays at Video's default.
		if(v.containsPrograma())
			v.setExclusivo(v.getPrograma().isExclusivo());

		// The flag is set when any control keyword equals "programaintegra"; a missing array
		// leaves it unchanged.
		try {
			JSONArray arrayPalavrasChaveControlo = obj.getJSONArray("palavrasChaveControlo");

			for(int i = 0; i < arrayPalavrasChaveControlo.length(); i++) {
				String str = arrayPalavrasChaveControlo.getString(i);
				if(str.equals("programaintegra")) {
					v.setProgramaIntegra(true);
					break;
				}
			}
		} catch (JSONException e) {

		}
		return v;
	}
}
