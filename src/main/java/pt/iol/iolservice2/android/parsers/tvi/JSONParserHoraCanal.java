/*
 * Reads a channel's start time from elemento.properties and returns the hours and minutes joined
 * by a hyphen, so 9 and 30 give 9-30. It returns null when the path or either key is missing.
 */
package pt.iol.iolservice2.android.parsers.tvi;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserHoraCanal {

	private JSONObject object;
	
	public JSONParserHoraCanal(JSONObject obj){
		object = obj;
	}
	
	private String horas, minutos;
	
	
	public String getHoraCanal(){
		try {
			String hora = null;
			JSONObject o = object.getJSONObject("elemento").getJSONObject("properties");
			
			minutos = o.getString("minutosInicio");
			horas = o.getString("horasInicio");
			
			if(horas != null){
				if(minutos != null)
					hora = horas+"-"+minutos;
				else hora = horas+"-00";
			}

			return hora;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
