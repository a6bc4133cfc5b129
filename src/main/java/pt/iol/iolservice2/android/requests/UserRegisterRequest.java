/*
 * Builds a Volley form-encoded POST with the same Basic credentials resources as the token
 * request, but with a body the caller assembles. setBodyMessage stores a starting string, and each
 * addBodyMessageField call appends one encoded pair. Volley reads the finished text through
 * getBody, so every field has to be added before the request is dispatched.
 */
package pt.iol.iolservice2.android.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import pt.iol.iolservice2.android.R;

public class UserRegisterRequest extends StringRequest {

	private Map<String, String> headers;
	private String bodyMessage;

	public UserRegisterRequest(Context context, String url,
			Response.Listener<String> listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		String credentials = getServices(context)[0] + ":"
				+ getServices(context)[1];
		this.headers = new HashMap<String, String>();
		this.headers.put(
				"Authorization",
				"Basic "
						+ Base64.encodeToString(credentials.getBytes(),
								Base64.NO_WRAP));
		headers.put("Content-Type", "application/x-www-form-urlencoded");
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	public static String[] getServices(Context ctx) {
		String[] services = { ctx.getString(R.string.servicel1),
				ctx.getString(R.string.servicel2) };
		return services;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Converts the body with the platform default charset. Appended values are already
		// percent-encoded ASCII, so only the seed text and the field names depend on that charset.
		return getBodyMessage().getBytes();
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	private String getBodyMessage() {
		return this.bodyMessage;

	}

	/**
	 * Replaces everything added so far. The text is stored exactly as given, with no encoding.
	 */
	public void setBodyMessage(String body) {
		this.bodyMessage = body;
	}

	/**
	 * Appends to whatever is currently stored, and only the value is encoded. For example, body
	 * a=1 plus field nome with value Ana Sá gives a=1&nome=Ana+S%C3%A1.
	 */
	public void addBodyMessageField(String field, String value) {
		this.bodyMessage += "&" + field + "=" + encode(value);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
