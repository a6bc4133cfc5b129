/*
 * Callback for a token request, giving the token string or a VolleyError.
 */
package pt.iol.iolservice2.android.listeners;

import com.android.volley.VolleyError;

public interface TokenListener {
	
	public void getToken(String token, VolleyError error);
}
