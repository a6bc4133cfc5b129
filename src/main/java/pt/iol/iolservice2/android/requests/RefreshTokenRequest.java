/*
 * Builds a Volley POST that requests a token using the password grant. The constructor fixes a
 * Basic Authorization header from two string resources and keeps the user and password. Volley
 * later reads the headers and the form-encoded body through the overridden getters, so both are
 * ready as soon as the object exists.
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

public class RefreshTokenRequest extends StringRequest {

	private Map<String, String> headers;
	private String user;
	private String pass;

	public RefreshTokenRequest(Context context, String url, String user,
			String pass, Response.Listener<String> listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		this.user = user;
		this.pass = pass;
		// The two resource strings are joined with a colon and Base64-encoded with NO_WRAP,
		// because a line break would split the header value.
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
		return getBodyMessage().getBytes();
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	private String getBodyMessage() {
		return "grant_type=password&username=" + encode(this.user) + "&password="
				+ encode(this.pass);

	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null value into the text null rather than throwing.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this path is not expected.
			// Rethrowing it unchecked spares callers a try block.
			throw new IllegalStateException(e);
		}
	}
}
