/*
 * Turns a programme JSON object into a Programa. It chooses the display title, maps category and
 * genre to enums, and derives flags by searching string arrays with getBooleanValue.
 */
package pt.iol.iolservice2.android.parsers.tvi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.tvi.Programa;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserPrograma extends JSONParser<Programa>{

	public JSONParserPrograma(JSONObject obj) {
		super(obj);
	}
	
	@Override
	public Programa parseObject(JSONObject object) {
		return getPrograma(object);
	}
	
	public Programa getPrograma(JSONObject object){
		Programa programa = new Programa();
		programa.setId(verifyID(object));
		programa.setData(verifyData(object));
		programa.setTexto(verifyObject(object, "texto"));
		programa.setSinopse(verifyObject(object, "sinopse"));
		
		String titulo = verifyObject(object, "tituloPortugues");
		
		// Falls back to the titulo field when tituloPortugues is absent or equals one of the three
		// listed marker texts; the comparisons are exact and case-sensitive.
		if(titulo == null || titulo.equals("NAO USAR") || titulo.equals("N\u00c3O USAR") || titulo.equals("Programa a Designar"))
			titulo = verifyObject(object, "titulo");
		
		programa.setTitulo(titulo);
		
		String categoria = verifyObject(object, "categoria");
		// Enum.valueOf throws IllegalArgumentException when the text matches no constant, which
		// aborts the whole parse; an absent field leaves the category unset.
		if(categoria!=null)	
			programa.setCategoria(Programa.Categoria.valueOf(categoria));
		
		String genero = verifyObject(object, "genero");
		if(genero!=null)
			programa.setGenero(Programa.Genero.valueOf(genero));
		
		programa.setCapa((Capa) verifyObjectType(object, "capa"));
		
		//Boolean mostrar numero do episodio
		programa.setShowNumeroEpisodio(!getBooleanValue(object, "palavrasChaveControlo", "sem_num_episodio"));
		//Boolean exclusivo
		programa.setExclusivo(getBooleanValue(object, "canais", "TVI_PLAYER"));
		
		try {
			// Without a direitos object, the exception is swallowed and both the live and
			// multimedia flags keep their Programa defaults.
			JSONObject direitos = object.getJSONObject("direitos");
			
			programa.setShowLive(getBooleanValue(direitos, "livePlataformas", "MEDIACAPITAL"));
			programa.setShowMultimedias(getBooleanValue(direitos, "vodPlataformas", "MEDIACAPITAL"));
		} catch (JSONException e) {}
		
		return programa;
	}
	
	/**
	 * Verifica se um valor está dentro de um array
	 */
	private boolean getBooleanValue(JSONObject object, String tag, String valor) {
		boolean exclusivo = false; 
		try {
			// A missing tag, or one that is not an array, throws and is swallowed, giving false;
			// no exact match also gives false.
			JSONArray array = object.getJSONArray(tag);
			
			for(int i = 0; i<array.length(); i++)
				if(array.getString(i).equals(valor)){
					return true;
				}
		} catch (JSONException e) {
		}
		return exclusivo;
	}
	
}
