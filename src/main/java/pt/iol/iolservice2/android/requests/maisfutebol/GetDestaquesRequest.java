/*
 * Fetches a page chosen by two content tags and hands the caller the highlights of its panel
 * titled manchete. execute builds the URL, defines the success handler and delegates building the
 * request to the Callback. It keeps the returned request so that cancel can stop it. The caller's
 * listener receives both the parsed result and, through prepareRequest, any failures.
 */
package pt.iol.iolservice2.android.requests.maisfutebol;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.parsers.JSONParserPagina;
import pt.iol.iolservice2.android.requests.MyObjectRequest;

public class GetDestaquesRequest implements RequestService<List<Pagina.Destaque>> {

    private final Context context;
    boolean isCanceled;
    /**
     * Stays null until execute has run, which is why cancel checks it before use.
     */
    private MyObjectRequest request;

    public GetDestaquesRequest(Context context) {
        this.context = context;
        isCanceled = false;
    }

    @Override
    public void execute(final Callback callback, final IOLService2Volley.ResponseListener<List<Pagina.Destaque>> listener) {

        // The page is selected by type Pagina together with the tags maisfutebol and homepage.
        URLService url = new URLService(context, "Pagina");
        url.ctag("maisfutebol");
        url.ctag("homepage");

            Response.Listener<JSONObject> success = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONParserPagina parserPagina = new JSONParserPagina(response);
                    // Only the first page the parser returns is used.
                    Pagina pagina = parserPagina.parseAll().get(0);

                    if (pagina != null) {
                        List<Pagina.Painel> paineis = pagina.getPaineis();
                        for (Pagina.Painel painel : paineis) {
                            String titulo = painel.getTitulo();
                            // The first panel titled "manchete" wins; the return skips later ones.
                            // If no panel has that title, the listener is called with null.
                            if (!TextUtils.isEmpty(titulo) && titulo.equals("manchete")) {

                                List<Pagina.Destaque> destaques = painel.getDestaques();
                                // An empty highlight list is reported as null. The listener
                                // therefore sees null in three cases: no page, no matching panel,
                                // or an empty panel.
                                listener.onResponse(destaques.isEmpty() ? null : destaques);

                                return;
                            }
                        }
                        listener.onResponse(null);
                    } else {
                        listener.onResponse(null);
                    }
                }
            };

            // The same listener is also passed as the error listener. The request the Callback
            // returns is stored for cancel.
            request = callback.prepareRequest("Destaques", url, success, listener);
    }


    @Override
    public void cancel() {
        // Before execute there is no request, so in that case only the flag is set.
        Log.w("GetDestaquesRequest", "Canceling request");
        if(request != null){
            request.cancel();
        }
        isCanceled = true;
    }
}
