/*
 * Parses an episode JSON object into an Episodio and fills in missing artwork from related
 * objects. The cover falls back to the programme's cover. A video without its own image takes its
 * image path from the episode cover, or else from the programme cover.
 */
package pt.iol.iolservice2.android.parsers.tvi;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.Video;
import pt.iol.iolservice2.android.model.tvi.Episodio;
import pt.iol.iolservice2.android.model.tvi.Programa;
import pt.iol.iolservice2.android.model.tvi.Temporada;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserEpisodio extends JSONParser<Episodio>{

	public JSONParserEpisodio(JSONObject obj) {
		super(obj);
	}
	
	@Override
	public Episodio parseObject(JSONObject object) {
		return getEpisodio(object);
	}
	
	public Episodio getEpisodio(JSONObject object){
		Episodio episodio = new Episodio();
		episodio.setId(verifyID(object));
		episodio.setTitulo(verifyTitulo(object));
		episodio.setData(verifyData(object));
		episodio.setNumero(verifyObjectInt(object, "numero"));
		episodio.setSinopse(verifyObject(object, "sinopse"));
		episodio.setVideo((Video) verifyObjectType(object, "video"));
		episodio.setCapa((Capa) verifyObjectType(object, "capa"));
		episodio.setTemporada((Temporada) verifyObjectType(object, "temporada"));
		
		Programa programa = (Programa) verifyObjectType(object, "programa");
		if(programa != null){
			episodio.setPrograma(programa);	
			
			// Replaces the cover only when the episode has none, so a cover given in the episode
			// JSON always wins.
			if(!episodio.containsCapa() && programa.containsCapa())
                episodio.setCapa(programa.getCapa());
		}
			
		// Runs after the cover fallback above, so episodio.containsCapa() already reflects any
		// cover copied from the programme.
		if(episodio.getVideo() != null){
			if(!episodio.getVideo().containsCapa()){
				if(episodio.containsCapa()){
					episodio.getVideo().setCaminhoImagem(episodio.getCapa().getCaminho());
				} else if(programa != null && programa.containsCapa())
					episodio.getVideo().setCaminhoImagem(programa.getCapa().getCaminho());
			}
		}
			
		
		return episodio;
	}
	
}
