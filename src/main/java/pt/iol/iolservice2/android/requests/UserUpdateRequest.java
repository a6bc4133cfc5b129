/*
 * Builds the multipart body once, in the constructor, and then serves it to Volley: getHeaders
 * gives the Authorization header, getBodyContentType the entity's own type, and getBody the bytes
 * written from that entity on each call.
 */
package pt.iol.iolservice2.android.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Multipart POST of the user's fields, one text part each, and of the photo file, when there is
 * one, as the "avatar" part; sent with the user's access token.
 */
public class UserUpdateRequest extends StringRequest {

	/**
	 * Protected so that a subclass constructor can put a different Authorization value over the
	 * Bearer one set here.
	 */
	protected final Map<String, String> headers = new HashMap<String, String>();
	private final HttpEntity entity;

	public UserUpdateRequest(String url, String token, File file, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		headers.put("Authorization", "Bearer " + token);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, String> field : params.entrySet()) {
			// A null value becomes the text "null" rather than an empty part.
			builder.addTextBody(field.getKey(), String.valueOf(field.getValue()), text);
		}
		if (file != null) {
			builder.addBinaryBody(UserFields.AVATAR, file);
		}
		entity = builder.build();
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		// The multipart type carries the boundary the builder chose, so it must come from this
		// same entity or the server can't split the parts.
		return entity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			entity.writeTo(body);
		} catch (IOException e) {
			throw new AuthFailureError("photo not readable", e);
		}
		return body.toByteArray();
	}
}
