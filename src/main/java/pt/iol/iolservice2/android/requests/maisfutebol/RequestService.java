/*
 * Defines a cancellable request that yields a T. execute receives a Callback that builds the
 * underlying MyObjectRequest from a tag, a URL, a JSON success listener and the typed listener
 * used for errors; cancel stops that work.
 */
package pt.iol.iolservice2.android.requests.maisfutebol;

import com.android.volley.Response;

import org.json.JSONObject;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.requests.MyObjectRequest;

public interface RequestService<T> {

    public void execute(Callback callback, IOLService2Volley.ResponseListener<T> listener);

    public void cancel();

    public interface Callback {
        <T> MyObjectRequest prepareRequest(final String tag, URLService url, Response.Listener<JSONObject> listener, IOLService2Volley.ResponseListener<T> errorListener);
    }
}
