package pt.iol.iolservice2.android.requests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * GET on a user resource (profile, logout, photo removal) on behalf of the user whose access token
 * it carries.
 */
public class UserRequest extends StringRequest {

	private final Map<String, String> headers = new HashMap<String, String>();

	public UserRequest(Context context, String url, String token,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.GET, url, listener, errorListener);
		headers.put("Authorization", "Bearer " + token);
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}
}
