package pt.iol.iolservice2.android.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pt.iol.iolservice2.android.R;

/**
 * Fetches a JSON object from the content service: a GET, or a POST when a body is given, with the
 * service's Basic client credentials.
 */
public class MyObjectRequest extends JsonObjectRequest {

	private final Map<String, String> headers = new HashMap<String, String>();

	public MyObjectRequest(Context context, String url, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, body, listener, errorListener);
		String credentials = getServices(context)[0] + ":" + getServices(context)[1];
		headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	public static String[] getServices(Context ctx) {
		return new String[] { ctx.getString(R.string.service1), ctx.getString(R.string.service2) };
	}
}
