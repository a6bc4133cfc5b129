/*
 * Builds an Artigo from an article object. Plain fields come from the base verify helpers, and
 * author, cover and video go through verifyObjectType. The optional arrays (galleries, related
 * articles, keywords, control keywords) are each read in their own try block, so any of them can
 * be absent without affecting the others.
 */
package pt.iol.iolservice2.android.parsers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.Autor;
import pt.iol.iolservice2.android.model.Capa;
import pt.iol.iolservice2.android.model.Video;

public class JSONParserArtigo extends JSONParser<Artigo> {

	public JSONParserArtigo(JSONObject obj) {
		super(obj);
	}

	@Override
	public Artigo parseObject(JSONObject obj) {
		return parseArtigo(obj);
	}

	public Artigo parseArtigo(JSONObject obj) {
		Artigo artigo = new Artigo();

		artigo.setId(verifyID(obj));
		artigo.setConteudo(verifyObject(obj, "conteudo"));
		artigo.setFonte(verifyObject(obj, "fonte"));
		artigo.setTexto(verifyObject(obj, "texto"));
		artigo.setTitulo(verifyTitulo(obj));
		artigo.setCaminho(verifyObject(obj, "caminho"));
		artigo.setData(verifyData(obj));
		// The keys "autor1", "capa" and "video" select the Autor, Capa and Video parsers in
		// verifyObjectType.
		artigo.setAutor((Autor) verifyObjectType(obj, "autor1"));
		artigo.setCapa((Capa) verifyObjectType(obj, "capa"));
		artigo.setVideo((Video) verifyObjectType(obj, "video"));

		try {
			// Only the first gallery is parsed; an empty array throws and leaves galerias unset.
			JSONArray galeriaArray = obj.getJSONArray("galerias");
			JSONObject objGaleria = galeriaArray.getJSONObject(0);
			JSONParserGaleria jpGaleria = new JSONParserGaleria(objGaleria);
			objGaleria = galeriaArray.getJSONObject(0);
			artigo.setGalerias(jpGaleria.parseGalerias(objGaleria));
		} catch (JSONException e) {
			// não possui
		}

		try {
			JSONArray arrayRelacionados = obj.getJSONArray("relacionados");
			artigo.setArtigosRelacionados(parseArtigosRelacionados(arrayRelacionados));
		} catch (JSONException e) {
			// nao existem artigos relacionados
		}
		//Palavras chave
		try{
			// Keeps only the first two keywords. With a single keyword the first is set, reading
			// index 1 throws, and the second stays unset.
			JSONArray arrayPalavrasChave = obj.getJSONArray("palavrasChave");
			artigo.setPrimeiraPalavraChave(arrayPalavrasChave.getString(0));
			artigo.setSegundaPalavraChave(arrayPalavrasChave.getString(1));
			
		}catch(JSONException ex){
			//nao existem palavras-chave
		}
		//Palavras Controlo
		try {
			// The first entry equal to "tvi24" or "maisfutebol" wins: for
			// ["x","maisfutebol","tvi24"] the value set is "maisfutebol".
			JSONArray arrayPalavraControlo = obj.getJSONArray("palavrasChaveControlo");
			for (int i = 0; i < arrayPalavraControlo.length(); i++) {
				String palavra = arrayPalavraControlo.getString(i);
				
				if (palavra.equals("tvi24") || palavra.equals("maisfutebol")) {
					artigo.setPalavraChaveControlo(palavra);
					break;
				}
			}
		} catch (JSONException ex) {
			
		}
		return artigo;
	}

	/**
	 * Related articles carry only id and title. A bad entry is skipped on its own, so later
	 * entries are still read.
	 */
	private List<Artigo> parseArtigosRelacionados(JSONArray arrayRelacionados) {
		List<Artigo> lista = new ArrayList<Artigo>();
		JSONObject jsObj;
		Artigo art;
		for (int i = 0; i < arrayRelacionados.length(); i++) {
			try {
				jsObj = arrayRelacionados.getJSONObject(i);
				art = new Artigo();
				art.setId(verifyID(jsObj));
				art.setTitulo(verifyObject(jsObj, "titulo"));
				lista.add(art);
			} catch (JSONException e) {
				;
			}
		}
		return lista;
	}
}
