/*
 * Turns a profile object into a User, returning null when the object is null or empty. The private
 * getters swallow read errors, giving null or false.
 */
package pt.iol.iolservice2.android.parsers;

import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.User;
import pt.iol.iolservice2.android.model.User.Sexo;

public class JSONParserUser {

	private JSONObject jsonObject;
	
	public JSONParserUser(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return jsonObject;
	}
	
	public User getUser() {

		User user = null;

		if (jsonObject != null && jsonObject.length() != 0) {
			user = new User();
			user.setId(getString("id"));
			user.setNome(getString("nome"));
			user.setEmail(getString("email"));
			user.setFotoUrl(getString("avatar"));
			String dt = getString("dataNascimento");
			// The birth date is kept as the numeric text parsed to a long, and it is set only when
			// present.
			if(dt != null && !dt.equals("null")){
				user.setLongDate(Long.parseLong(dt));
			}
			user.setSexo(getSexo());
			user.setMorada(getString("morada"));
			user.setCodigopostal(getString("codigoPostal"));
			user.setLocalidade(getString("localidade"));
			user.setTelemovel(getString("contactoMovel"));
			user.setTelefone(getString("contactoFixo"));
			user.setPais(getString("pais"));
			// Both marketing flags are stored inverted: "marketing": true sets
			// setMarketingMCM(false), and a missing key reads as false and gives true.
			user.setMarketingMCM(!getBoolean("marketing"));
			user.setMarketingOutros(!getBoolean("marketingOutros"));
			user.setCondicoes(getBoolean("condicoes"));
		}

		return user;
	}
	
	/**
	 * A missing key prints the stack trace and returns null; the literal text "null" also becomes
	 * null.
	 */
	private String getString(String key) {
		String str = null;
		try {
			str = jsonObject.getString(key);
			if (str == null || str.equals("null"))
				return null;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	private boolean getBoolean(String key) {
		boolean b = false;

		try {
			b = jsonObject.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return b;
	}
	
	/**
	 * "M" and "F" map to the matching values; anything else, including a missing field, maps to
	 * OUTRO.
	 */
	private Sexo getSexo() {
		String str = getString("sexo");
		if (str == null)
			return Sexo.OUTRO;
		else if (str.equals("M"))
			return Sexo.MASCULINO;
		else if (str.equals("F"))
			return Sexo.FEMININO;
		else
			return Sexo.OUTRO;
	}
}
