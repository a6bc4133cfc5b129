/*
 * Builds a CanalEmissao from one channel JSON object. The plain fields are copied through the
 * inherited verify helpers. The palavrasChaveControlo array then switches on feature flags for the
 * guide, live, programmes and latest views. parseObject delegates to getCanalEmissao, so both give
 * the same result.
 */
package pt.iol.iolservice2.android.parsers.tvi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.tvi.CanalEmissao;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserCanalEmissao extends JSONParser<CanalEmissao>{
	
	public JSONParserCanalEmissao(JSONObject object) {
		super(object);
	}
	
	@Override
	public CanalEmissao parseObject(JSONObject object) {
		return getCanalEmissao(object);
	}
	
	public CanalEmissao getCanalEmissao(JSONObject object){
		CanalEmissao canal = new CanalEmissao();
		canal.setId(verifyID(object));
		canal.setData(verifyData(object));
		canal.setIdCanal(verifyObject(object, "idCanal"));
		canal.setLabel(verifyObject(object, "label"));
		canal.setNumero(verifyObjectInt(object, "numero"));
		
		canal.setHorasInicio(verifyObjectInt(object, "horasInicio"));
		canal.setMinutosInicio(verifyObjectInt(object, "minutosInicio"));
		canal.setVideoUrl(verifyObject(object, "videoUrl"));
		
		try {
			// If the array is absent, the exception is only printed, every flag keeps its default,
			// and the channel is still returned with its other fields.
			JSONArray palavrasChaveControlo = object.getJSONArray("palavrasChaveControlo");
			for(int i = 0; i<palavrasChaveControlo.length(); i++){
				String controlo = palavrasChaveControlo.getString(i);
				// Unknown keywords are ignored, and a repeated keyword just sets the same flag
				// again.
				switch (controlo) {
				case "tviplayer_guiatv":
					canal.setGrelha(true);
					break;
				case "tviplayer_live":
					canal.setLive(true);
					break;
				case "tviplayer_programas":
					canal.setProgramas(true);
					break;
				case "tviplayer_ultimos":
					canal.setUltimos(true);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return canal;
	}
}
