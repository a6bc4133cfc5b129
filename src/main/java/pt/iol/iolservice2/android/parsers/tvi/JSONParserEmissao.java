/*
 * Maps a broadcast JSON object onto an Emissao. It reads the nested season, episode and programme
 * through verifyObjectType, then links them so the episode carries the broadcast's date and its
 * programme.
 */
package pt.iol.iolservice2.android.parsers.tvi;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.tvi.Emissao;
import pt.iol.iolservice2.android.model.tvi.Episodio;
import pt.iol.iolservice2.android.model.tvi.Programa;
import pt.iol.iolservice2.android.model.tvi.Temporada;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserEmissao extends JSONParser<Emissao>{

	public JSONParserEmissao(JSONObject obj) {
		super(obj);
	}
	
	@Override
	public Emissao parseObject(JSONObject object) {
		return getEmissao(object);
	}
	
	public Emissao getEmissao(JSONObject object){
		Emissao emissao = new Emissao();
		emissao.setId(verifyID(object));
		emissao.setTitulo(verifyTitulo(object));
		emissao.setDataHora(verifyData(object));
		emissao.setDataHoraFim(verifyObjectLong(object, "dataFim"));
		emissao.setTemporada((Temporada) verifyObjectType(object, "temporada"));
		Episodio episodio = (Episodio) verifyObjectType(object, "episodio");
		
		if(episodio != null){
			emissao.setEpisodio(episodio);
			// Replaces the date parsed into the nested episode with the value the Emissao reports
			// from getLongDate.
			episodio.setData(emissao.getLongDate());
		}
			
		Programa programa = (Programa) verifyObjectType(object, "programa");
		
		if(programa != null){
			emissao.setPrograma(programa);	
			// The episode gets the programme only when both are present; with no programme,
			// neither object has one set here.
			if(episodio != null){
				episodio.setPrograma(programa);
			}
		}
			
		emissao.setLabelCanal(verifyObject(object, "canal"));
		emissao.setEstreia(verifyObjectBoolean(object, "estreia"));
		return emissao;
	}
	
}
