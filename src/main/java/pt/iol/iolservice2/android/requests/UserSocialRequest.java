package pt.iol.iolservice2.android.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.Response;

import java.io.File;
import java.util.Map;

/**
 * Signs in, or updates, a user of a social network: the same multipart body as an update, sent
 * with the client credentials of the users service instead of a user's token.
 */
public class UserSocialRequest extends UserUpdateRequest {

	public UserSocialRequest(Context context, String url, File file, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, null, file, params, listener, errorListener);
		String[] services = UserRegisterRequest.getServices(context);
		headers.put("Authorization", "Basic " + Base64.encodeToString((services[0] + ":" + services[1]).getBytes(), Base64.NO_WRAP));
	}
}
