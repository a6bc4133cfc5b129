/*
 * Turns a failed request into a title, a description and a status code for the user. The getters
 * and setters fall back to generic default texts whenever a value is null. Fixed factories cover
 * authentication, not-registered and already-registered cases. OTHER reads a Volley error's status
 * and JSON body, and the first entry in validationErrors overrides the body's own error texts.
 */
package pt.iol.iolservice2.android;

import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserError {
	/**
	 * These are HTTP status codes stored in statuscode by the matching factories.
	 */
	public static final int OTHER = 500;
	public static final int AUTHENTICATION = 400;
	public static final int NOTREGISTERED = 404;
	public static final int ISREGISTERED = 409;

	private static final String TAG = "UserError";

	private String title;
	private String description;
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int statuscode = 0;
	private static final String titleDefault = "Erro";
	private static final String descriptionDefault = "Ocorreu um erro. Tente novamente.";

	public UserError() {

	}

	public UserError(int statuscode) {
		this.statuscode = statuscode;
	}

	public String getTitle() {
		// A null title is reported as the default text, so this getter never returns null.
		if (this.title == null)
			return titleDefault;
		return title;
	}

	public void setTitle(String title) {
		// Passing null stores the default text instead of null.
		if (title != null)
			this.title = title;
		else
			this.title = titleDefault;
	}

	public String getDescription() {
		if (this.description == null)
			return descriptionDefault;
		return description;
	}

	public void setDescription(String description) {
		if (description != null)
			this.description = description;
		else
			this.description = descriptionDefault;
	}

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public static UserError AUTHENTICATION() {
		UserError error = new UserError(AUTHENTICATION);
		error.setTitle(titleDefault);
		error.setDescription("O email ou a palavra-chave estão incorretos. Tente novamente.");
		return error;
	}

	public static UserError NOTREGISTERED() {
		UserError error = new UserError(NOTREGISTERED);
		error.setTitle(titleDefault);
		error.setDescription("Este email não está registado.\nEfetue o registo.");
		return error;
	}

	public static UserError ISREGISTERED() {
		UserError error = new UserError(ISREGISTERED);
		error.setTitle(titleDefault);
		error.setDescription("Este email já se encontra registado");
		return error;
	}

	/**
	 * Starts at status 500 with the default texts. If there is no networkResponse, that is what
	 * gets returned. The body is decoded with the platform default charset.
	 */
	public static UserError OTHER(VolleyError error) {
		UserError userError = new UserError(OTHER);
		if(error.networkResponse != null){
			Log.w(TAG, "onErrorResponse code   - " + error.networkResponse.statusCode);
			userError.setStatuscode(error.networkResponse.statusCode);

			JSONObject o = null;
			try {
				o = new JSONObject(new String(error.networkResponse.data));
			} catch (JSONException ex) {
			}

			// A body that is not valid JSON makes this method return null instead of a UserError,
			// so callers must handle null.
			if (o == null)
				return null;

			String errorType = getString(o, "error");
			String errorDescription = getString(o, "error_description");

			// A missing error or error_description key arrives here as null, and the setters then
			// store the default texts.
			userError.setTitle(errorType);
			userError.setDescription(errorDescription);
			Log.w(TAG, "onErrorResponse data error - " + errorType);
			Log.w(TAG, "onErrorResponse data errorDescription - "+ errorDescription);
			
			// the first validation error, if any, overrides the generic message
			try {
				// getJSONArray throws when the key is absent. The exception is caught, so the
				// texts set above are kept.
				JSONArray vesArray = o.getJSONArray("validationErrors");
				if (vesArray.length() != 0){
					JSONObject objectVE = vesArray.getJSONObject(0);
					String title = getString(objectVE, "title");
					String description = getString(objectVE, "description");
					Log.w(TAG, " ------- TITLE: " + title);
					Log.w(TAG, " ------- DESCR: " + description);
					userError.setTitle(title);
					userError.setDescription(description);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userError;
	}

	private static String getString(JSONObject o, String key) {
		// Returns null when the key is missing, instead of throwing.
		String result = null;
		try {
			result = o.getString(key);
		} catch (JSONException ex) {
		}
		return result;
	}
}
