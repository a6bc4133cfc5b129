/*
 * Provides the shared base that turns org.json objects into model objects: each subclass
 * implements parseObject for one type, and parseOne and parseAll apply it to the "elemento" object
 * or to each item of the "elem" array held in obj. The verify helpers read single fields and
 * return null, 0 or false instead of throwing. verifyObjectType dispatches a nested object to the
 * matching parser by key, so parsers nest inside one another.
 */
package pt.iol.iolservice2.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserClassificacao;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserCompeticao;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserConvocado;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserEpoca;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserEquipa;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserEstadio;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserEvento;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserFase;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserGrupo;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserJogo;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserPais;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserPessoa;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserEpisodio;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserPrograma;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserTemporada;

public abstract class JSONParser<E> {

	/**
	 * verifyObject compares each value with this and with NULL, treating both as an absent field.
	 */
	public static final String EMPTY = "";
	public static final String NULL = "null";

	/**
	 * Root object read by getContar, parseOne and parseAll; the single-object helpers ignore it
	 * and use their own argument.
	 */
	public JSONObject obj;

	public JSONParser(JSONObject obj) {
		this.obj = obj;
	}

	/**
	 * Leaves obj null, so parseOne and parseAll return null; instances built this way are used by
	 * calling parseObject or a type-specific method directly.
	 */
	public JSONParser() {
	}

	public JSONObject getJSONObject() {
		return obj;
	}

	public abstract E parseObject(JSONObject obj);

	/**
	 * Returns the "contSemPaginacao" count, or 0 after printing the stack trace when it is missing
	 * or not numeric.
	 */
	public int getContar() {
		int contar = 0;
		try {
			contar = obj.getInt("contSemPaginacao");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contar;
	}

	/**
	 * When "elemento" is missing the exception is swallowed and parseObject receives null, so the
	 * subclass decides what that yields.
	 */
	public E parseOne() {
		if (obj == null)
			return null;
		JSONObject jsObj = null;
		try {
			jsObj = obj.getJSONObject("elemento");
		} catch (JSONException e) {
		}
		return parseObject(jsObj);
	}

	/**
	 * A missing "elem" array gives an empty list. A non-object entry ends the loop early, keeping
	 * the entries before it: for [obj, 5, obj] the list holds one item.
	 */
	public List<E> parseAll() {
		if (obj == null)
			return null;
		List<E> list = new ArrayList<E>();

		try {
			JSONArray array = obj.getJSONArray("elem");
			for (int i = 0; i < array.length(); i++)
				list.add(parseObject(array.getJSONObject(i)));
		} catch (JSONException e) {
		}
		return list;
	}

	public String verifyID(JSONObject obj) {
		return verifyObject(obj, "id");
	}

	public String verifyID2(JSONObject obj) {
		return verifyObject(obj, "id2");
	}

	public String verifyTitulo(JSONObject obj) {
		return verifyObject(obj, "titulo");
	}

	/**
	 * Any exception while reading, including a missing key, gives null, as do the texts "null" and
	 * "".
	 */
	public String verifyObject(JSONObject obj, String tag) {
		String str = null;
		try {
			str = obj.getString(tag);
		} catch (Exception e) {
			return null;
		}
		if (str.equals(NULL) || str.equals(EMPTY))
			return null;
		return str;
	}

	/**
	 * Missing or non-numeric values give 0, so a real 0 cannot be told apart from an absent field;
	 * the long and boolean variants below behave the same way.
	 */
	public int verifyObjectInt(JSONObject obj, String tag) {
		int num = 0;
		try {
			num = obj.getInt(tag);
		} catch (JSONException e) {
		}
		return num;
	}

	public long verifyData(JSONObject obj) {
		return verifyObjectLong(obj, "data");
	}

	public long verifyObjectLong(JSONObject obj, String tag) {
		long num = 0;
		try {
			num = obj.getLong(tag);
		} catch (JSONException e) {
		}
		return num;
	}

	public boolean verifyObjectBoolean(JSONObject obj, String tag) {
		boolean valor = false;
		try {
			valor = obj.getBoolean(tag);
		} catch (JSONException e) {
		}
		return valor;
	}
	
	

	/**
	 * Uses the field name itself as the dispatch key.
	 */
	public Object verifyObjectType(JSONObject obj, String tag) {
		return verifyObjectType(obj, tag, tag);
	}

	/**
	 * tag selects the nested object and key selects the parser, so a field can be parsed under
	 * another type's rules. Returns null when tag is absent or key matches no case.
	 */
	public Object verifyObjectType(JSONObject obj, String tag, String key) {
		JSONObject jsObj = null;
		try {
			jsObj = obj.getJSONObject(tag);
		} catch (JSONException e) {
			return null;
		}
		Object o = null;
		switch (key) {
		case "capa":
			o = new JSONParserCapa(jsObj).parseCapa(jsObj);
			break;
		case "video":
			o = new JSONParserMultimediaVideo(jsObj).parseVideo(jsObj);
			break;
		case "autor1":
			o = new JSONParserAutor(jsObj).parseAutor(jsObj);
			break;
		case "artigo":
			o = new JSONParserArtigo(jsObj).parseArtigo(jsObj);
			break;
		case "estadio":
			o = new JSONParserEstadio(jsObj).parseEstadio(jsObj);
			break;
		case "classificacao":
			o = new JSONParserClassificacao(jsObj).parseClassificacao(jsObj);
			break;
		case "competicao":
			o = new JSONParserCompeticao(jsObj).parseCompeticao(jsObj);
			break;
		case "convocado":
			o = new JSONParserConvocado(jsObj).parseConvocado(jsObj);
			break;
		case "grupo":
			o = new JSONParserGrupo(jsObj).parseGrupo(jsObj);
			break;
		case "epoca":
			o = new JSONParserEpoca(jsObj).parseEpoca(jsObj);
			break;
		case "fase":
			o = new JSONParserFase(jsObj).parseFase(jsObj);
			break;
		// All three team fields share the Equipa parser.
		case "equipa":
		case "equipaA":
		case "equipaB":
			o = new JSONParserEquipa(jsObj).parseEquipa(jsObj);
			break;
		case "jogo":
			o = new JSONParserJogo(jsObj).parseJogo(jsObj);
			break;
		// Goes through parseObject rather than a type-specific method.
		case "pais":
			o = new JSONParserPais(jsObj).parseObject(jsObj);
			break;
		case "pessoa":
			o = new JSONParserPessoa(jsObj).parsePessoa(jsObj);
			break;
		// parseOne reads the "elemento" child of the nested object, not the nested object itself.
		case "evento":
			o = new JSONParserEvento(jsObj).parseOne();
			break;
		case "temporada":
			o = new JSONParserTemporada(jsObj).getTemporada(jsObj);
			break;
		case "programa":
			o = new JSONParserPrograma(jsObj).getPrograma(jsObj);
			break;
		case "episodio":
			o = new JSONParserEpisodio(jsObj).getEpisodio(jsObj);
			break;
		}

		return o;
	}
}
