/*
 * Wraps one Volley request queue behind typed entry points. Each public addRequest overload takes
 * a URLService or identifiers and builds a JSON, string or image request. On success the request
 * runs the matching parser and hands the model to the caller's listener. Most error callbacks log
 * through showLogError and report null, or a mapped UserError, to that listener. Every request
 * built here goes through the private addRequest(Request), which sets one retry policy and
 * enqueues onto the static queue made in the constructor. Account calls first fetch an access
 * token and only then send the authenticated request; static helpers build media and share links
 * from string resources.
 */
package pt.iol.iolservice2.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.listeners.AppControlListener;
import pt.iol.iolservice2.android.listeners.ArtigoListener;
import pt.iol.iolservice2.android.listeners.ArtigosListener;
import pt.iol.iolservice2.android.listeners.AutorListener;
import pt.iol.iolservice2.android.listeners.GaleriaListener;
import pt.iol.iolservice2.android.listeners.ImageDownloadListener;
import pt.iol.iolservice2.android.listeners.PaginaListener;
import pt.iol.iolservice2.android.listeners.TokenListener;
import pt.iol.iolservice2.android.listeners.UserListener;
import pt.iol.iolservice2.android.listeners.VideoContarListener;
import pt.iol.iolservice2.android.listeners.VideoListener;
import pt.iol.iolservice2.android.listeners.VideosListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.ClassificacoesListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.CompeticoesListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.ConvocadosListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.EventosListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogoListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosGTListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosLTListener;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosListener;
import pt.iol.iolservice2.android.listeners.tvi.CanaisEmissaoListener;
import pt.iol.iolservice2.android.listeners.tvi.EmissoesListener;
import pt.iol.iolservice2.android.listeners.tvi.EpisodiosContarListener;
import pt.iol.iolservice2.android.listeners.tvi.EpisodiosListener;
import pt.iol.iolservice2.android.listeners.tvi.HoraCanalListener;
import pt.iol.iolservice2.android.listeners.tvi.ProgramaListener;
import pt.iol.iolservice2.android.listeners.tvi.ProgramasContarListener;
import pt.iol.iolservice2.android.listeners.tvi.ProgramasListener;
import pt.iol.iolservice2.android.model.AppControl;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.iolservice2.android.model.Pagina;
import pt.iol.iolservice2.android.parsers.JSONParserAppControl;
import pt.iol.iolservice2.android.parsers.JSONParserArtigo;
import pt.iol.iolservice2.android.parsers.JSONParserAutor;
import pt.iol.iolservice2.android.parsers.JSONParserGaleria;
import pt.iol.iolservice2.android.parsers.JSONParserMultimediaVideo;
import pt.iol.iolservice2.android.parsers.JSONParserPagina;
import pt.iol.iolservice2.android.parsers.JSONParserUser;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserClassificacao;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserCompeticao;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserConvocado;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserEvento;
import pt.iol.iolservice2.android.parsers.maisfutebol.JSONParserJogo;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserCanalEmissao;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserEmissao;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserEpisodio;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserHoraCanal;
import pt.iol.iolservice2.android.parsers.tvi.JSONParserPrograma;
import pt.iol.iolservice2.android.requests.MyObjectRequest;
import pt.iol.iolservice2.android.requests.RefreshTokenRequest;
import pt.iol.iolservice2.android.requests.StringPostRequest;
import pt.iol.iolservice2.android.requests.UserRegisterRequest;
import pt.iol.iolservice2.android.requests.UserRequest;
import pt.iol.iolservice2.android.requests.UserSocialRequest;
import pt.iol.iolservice2.android.requests.UserUpdateRequest;
import pt.iol.iolservice2.android.requests.maisfutebol.GetDestaquesRequest;
import pt.iol.iolservice2.android.requests.maisfutebol.RequestService;
import pt.iol.utils.UtilsService;

/**
 * Both the queue and the singleton reference are static. Building an instance with the public
 * constructor instead of getInstance replaces the queue that every existing instance enqueues
 * into, while getInstance keeps returning the older cached object.
 */
public class IOLService2Volley implements RequestService.Callback {

    /**
     * Serves as the log tag for most messages here and as the tag given to cancelAll in
     * destroyService. prepareRequest and getErrorListener take their own TAG parameter, which
     * hides this field inside them.
     */
    private final static String TAG = "IOLService2Volley";

    /**
     * Static and overwritten by every constructor call, so the last-built instance decides the
     * context used by all request builders. The static getImageUrl(String, int) also reads it, and
     * throws a NullPointerException if no instance has been built yet.
     */
    private static Context context;

    /**
     * Value 0 selects the large team image resource in getTeamUrl; any other value picks the
     * regular one.
     */
    public final static int LARGE_TEAM_LINK = 0;
    /**
     * The default size is the large link, that is 0.
     */
    public final static int DEFAULT_TEAM_LINK = LARGE_TEAM_LINK;

    /**
     * Source-only marker for getTeamUrl's size argument. It declares no members, so the compiler
     * accepts any int there, and the annotation is dropped from the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkSize {
    }

    /**
     * A single queue shared by all instances. After destroyService sets it to null, addRequest
     * drops each new request without calling either of its listeners.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Cached instance that getInstance returns until destroyService resets it to null.
     */
    private static IOLService2Volley iolService2Volley;

    /**
     * Keep track of ongoing requests so they can be cancelled
     */
    private List<RequestService> onGoingRequests;

    /**
     * Builds the instance only when none is cached; later calls return the cached one and ignore
     * their context argument. After destroyService, the next call builds a fresh instance with a
     * new queue.
     */
    public static IOLService2Volley getInstance(Context context) {
        if (iolService2Volley == null) {
            iolService2Volley = new IOLService2Volley(context);
        }
        return iolService2Volley;
    }

    public IOLService2Volley(Context context) {
        // Writes the static field through this, so every instance sees the new value.
        this.context = context;

        // Volley's default queue is created and stopped straight away. The reference is then
        // replaced by the queue built below, which is the only one that receives requests.
        mRequestQueue = Volley.newRequestQueue(context);
        mRequestQueue.stop();

        // Disk cache in the app cache directory, capped at 16 * 1024 * 1024 = 16,777,216 bytes;
        // clearCache and destroyService empty it.
        DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 16 * 1024 * 1024);
        // HurlStack sends requests through HttpURLConnection and BasicNetwork runs them for the
        // queue. The queue does no work until start is called below.
        mRequestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));

        // Start the queue
        mRequestQueue.start();

        // Holds only requests made through requestDestaques, and is emptied only by
        // cancelRequests.
        onGoingRequests = new ArrayList<>();
    }

    /**
     * Destroys the existing pending requests.
     */
    public void destroyService() {

        // Clearing runs first, while mRequestQueue is still set; once the field is null,
        // clearCache would skip the cache.
        clearCache();

        if (mRequestQueue != null) {
            // Stopping halts the queue's dispatcher threads. cancelAll then marks as cancelled the
            // queued requests whose tag equals TAG, and Volley does not deliver cancelled requests
            // to their listeners.
            mRequestQueue.stop();
            mRequestQueue.cancelAll(TAG);
        }

        // With both statics null, the next getInstance call builds a new instance and a new queue.
        // Any instance still held elsewhere can no longer enqueue.
        mRequestQueue = null;
        iolService2Volley = null;
    }

    /**
     * Does nothing when the queue or its cache is absent. A NegativeArraySizeException thrown
     * while clearing is swallowed, so destroyService still goes on to stop the queue.
     */
    public void clearCache() {
        try {
            if (mRequestQueue != null && mRequestQueue.getCache() != null) {
                mRequestQueue.getCache().clear();
            }
        } catch (NegativeArraySizeException e) {}
    }

    /**
     * The request runs with this object as its RequestService.Callback, which gives it
     * prepareRequest. It is then recorded so cancelRequests can reach it; results and failures
     * reach the caller through listener.
     */
    public void requestDestaques(final ResponseListener<List<Pagina.Destaque>> listener) {
        RequestService<List<Pagina.Destaque>> request = new GetDestaquesRequest(context);
        request.execute(this, listener);
        onGoingRequests.add(request);
    }

    public void cancelRequests() {
        // Logs how many recorded requests are about to be cancelled. After the loop the list is
        // empty, so a second call logs 0 and cancels nothing.
        Log.w(TAG, "Attempt to cancel " + onGoingRequests.size() + " on going requests");
        for (RequestService request : onGoingRequests) {
            request.cancel();
        }
        onGoingRequests.clear();
    }

    /**
     * Used by RequestServices, in order to request the server
     *
     * @param url      The request URL
     * @param success  The volley success listener
     * @param listener The caller listener
     * @return The requested MyObjectRequest
     */
    @Override
    public <T> MyObjectRequest prepareRequest(String TAG,
                                              URLService url,
                                              Response.Listener<JSONObject> success,
                                              ResponseListener<T> listener) {

        // Errors are logged under the caller's tag and reported as a null response. The listener
        // sees the same null for any kind of failure, and it must not itself be null.
        Response.ErrorListener error = getErrorListener(TAG, listener);
        // The URLService is turned into its final string here, so later changes to url do not
        // affect this request.
        MyObjectRequest request = new MyObjectRequest(context, url.getURL(), null, success, error);
        // Queued through addRequest so the common timeout and retry policy apply. The request is
        // returned so the caller can keep it, for example to cancel it.
        this.addRequest(request);
        return request;
    }

    /**
     * Shared failure path for RequestService requests: every Volley error, whatever its type,
     * becomes listener.onResponse(null) after logging.
     */
    private <T> Response.ErrorListener getErrorListener(final String TAG, final ResponseListener<T> listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError(TAG, error);
                listener.onResponse(null);
            }
        };
    }

    /**
     * Sends a one-off GET carrying the key, version name, version code and current time as query
     * fields. Both outcomes are only logged; nothing is reported back to the caller.
     */
    public void pingTestServer(String key, String versionName, int versionCode) {

        URLService url = new URLService(context);
        url.setURL("http://services.portal.example/androidcount");
        // Only the first field goes through primeiroCampo, and only the key passes through
        // UtilsService.normalizeString; the other values go in as given.
        url.primeiroCampo("f1", UtilsService.normalizeString(key));
        url.campo("f2", versionName);
        url.campo("f3", String.valueOf(versionCode));
        // The time in milliseconds makes the URL differ between pings sent at different instants,
        // so two pings are not the same request.
        url.campo("f4", String.valueOf(System.currentTimeMillis()));

        StringRequest request = new StringRequest(Request.Method.GET,
                url.getURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "Ping server success: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Ping server error: " + error.getMessage());
                    }
                });

        // The qualified this is the same object as plain this here, since the call sits outside
        // the anonymous listeners.
        IOLService2Volley.this.addRequest(request);
    }

    /**
     * Builds the URL from an element type and an id, then takes the same getArtigo path as the
     * URLService overload.
     */
    public void addRequest(String ElementType, String id, ArtigoListener artigoListener) {
        URLService url = new URLService(context, ElementType, id);
        getArtigo(url.getURL(), artigoListener);
    }

    /**
     * Artigos
     */
    public void addRequest(URLService url, ArtigosListener artigosListener) {
        getArtigos(url.getURL(), artigosListener);
    }

    public void addRequest(URLService url, ArtigoListener artigoListener) {
        getArtigo(url.getURL(), artigoListener);
    }

    public void addRequest(URLService url, AutorListener autorListener) {
        getAutores(url.getURL(), autorListener);
    }

    public void addRequest(String ElementType, String id, GaleriaListener galeriaListener) {
        URLService url = new URLService(context, ElementType, id);
        getGaleria(url.getURL(), galeriaListener);
    }

    public void addRequest(URLService url, VideoListener videoListener) {
        getVideo(url.getURL(), videoListener);
    }

    public void addRequest(URLService url, VideosListener videoListener) {
        getVideos(url.getURL(), videoListener);
    }

    /**
     * Counting variant: goes to the getVideos overload that also hands the parser's total count to
     * the listener.
     */
    public void addRequest(URLService url, VideoContarListener videoContarListener) {
        getVideos(url.getURL(), videoContarListener);
    }

    /**
     * Paginas
     */
    public void addRequest(URLService url, PaginaListener paginaListener) {
        getPagina(url.getURL(), paginaListener);
    }

    /**
     * MaisFutebol
     */
    public void addRequest(URLService url, JogosListener jogosListener) {
        getJogos(url.getURL(), jogosListener);
    }

    public void addRequest(URLService url, JogoListener jogoListener) {
        getJogo(url.getURL(), jogoListener);
    }

    public void addRequest(URLService url, ClassificacoesListener classificacaoListener) {
        getClassificacao(url.getURL(), classificacaoListener);
    }

    public void addRequest(URLService url, CompeticoesListener competicoesListener) {
        getCompeticoes(url.getURL(), competicoesListener);
    }

    /**
     * jogoId is not part of the request. It is passed through so both the success and the error
     * callback can return it with the list.
     */
    public void addRequest(URLService url, String jogoId, ConvocadosListener convocadoListener) {
        getConvocado(url.getURL(), jogoId, convocadoListener);
    }

    public void addRequest(URLService url, EventosListener eventoListener) {
        getEvento(url.getURL(), eventoListener);
    }

    public void addRequest(URLService url, JogosGTListener jogosGTListener) {
        getJogosGT(url.getURL(), jogosGTListener);
    }

    public void addRequest(URLService url, JogosLTListener jogosLTListener) {
        getJogosLT(url.getURL(), jogosLTListener);
    }

    /**
     * TVI
     */
    public void addRequest(URLService url, ProgramaListener programaListener) {
        getPrograma(url.getURL(), programaListener);
    }

    public void addRequest(URLService url, ProgramasListener programaListener) {
        getProgramas(url.getURL(), programaListener);
    }

    /**
     * Counting variant of the request above; on error the listener receives a null list with count
     * 0.
     */
    public void addRequest(URLService url, ProgramasContarListener programasContarListener) {
        getProgramas(url.getURL(), programasContarListener);
    }

    public void addRequest(URLService url, EpisodiosListener episodiosListener) {
        getEpisodios(url.getURL(), episodiosListener);
    }

    /**
     * Counting variant of the episode list; an error is reported as a null list with count 0.
     */
    public void addRequest(URLService url, EpisodiosContarListener episodiosContarListener) {
        getEpisodios(url.getURL(), episodiosContarListener);
    }

    public void addRequest(URLService url, EmissoesListener emissoesListener) {
        getEmissoes(url.getURL(), emissoesListener);
    }

    public void addRequest(URLService url, HoraCanalListener horaCanalListener) {
        getHoraCanal(url.getURL(), horaCanalListener);
    }

    public void addRequest(URLService url, CanaisEmissaoListener canaisEmissaoListener) {
        getCanaisEmissao(url.getURL(), canaisEmissaoListener);
    }

    /**
     * Appcontrol
     */
    public void addRequest(String version, AppControlListener listener) {
        // Only the version name varies; the app and os fields are fixed inside getAppControl.
        getAppControl(version, listener);
    }

    /**
     * Mais lidas
     */
    public void addRequestMaisLidas(int numElementos, String elementType, final ArtigosListener artigosListener) {
        URLService url = new URLService(context, "Artigo");
        // Query steps are applied in this order: sort by visits, two ctag filters (the caller's
        // type, then a fixed one), a dataGE bound of ontem, and the caller's count.
        url.ordenarPorVisitas();
        url.ctag(elementType);
        url.ctag("NE::excluir");
        url.dataGE("ontem");
        url.quantidade(numElementos);
        // Only these field names are passed to considerar; nested values use dotted paths such as
        // capa.id and autor1.nome.
        String[] considerar = new String[]{"caminho", "data", "id", "texto", "titulo", "conteudo", "capa.id", "capa.oldId", "autor1.nome", "video", "galerias"};
        url.considerar(considerar);

        MyObjectRequest request = new MyObjectRequest(context, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserArtigo parse = new JSONParserArtigo(response);
                List<Artigo> list = parse.parseAll();
                // Neither callback here checks artigosListener for null, so it must be non-null.
                artigosListener.getList(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("addRequestMaisLidas", error);
                artigosListener.getList(null);
            }
        });

        addRequest(request);
    }

    /**
     * Imagens
     */
    public void addImageRequest(final String url, int maxWidth, int maxHeight, final ImageDownloadListener imageDownloadListener) {
        // Volley scales the decoded image down to fit maxWidth by maxHeight while keeping its
        // aspect ratio, with 0 meaning no limit on that side. For example, a 2000x1000 image with
        // 500 and 0 comes back at about 500x250. RGB_565 uses 2 bytes per pixel and drops alpha,
        // so that bitmap takes about 250,000 bytes.
        ImageRequest imageRequest = new ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        Log.w(TAG, "Requested image with url " + url);
                        // The success path needs a non-null listener; the error path below
                        // tolerates null.
                        imageDownloadListener.getImage(response);
                    }
                }, maxWidth, maxHeight,
                Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logs under addImageRequest, then reports a null bitmap when a listener
                        // is present.
                        showLogError("addImageRequest", error);
                        if (imageDownloadListener != null) {
                            imageDownloadListener.getImage(null);
                        }
                    }
                });

        addRequest(imageRequest);
    }

    /**
     * Requires access to a {@link TokenListener token} before a request can be done
     *
     * @param username      username of the request
     * @param password      password of the request
     * @param tokenListener token listener
     */
    private void refreshTokenRequest(String username, String password, final TokenListener tokenListener) {

        // A fresh URLService is set to the token URL on each call, with the same boolean
        // constructor argument used by every account request below.
        URLService url = new URLService(context, true);
        url.setTokenURL();

        // The credentials go to RefreshTokenRequest; the raw response body comes back as a string.
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(context, url.getURL(), username, password,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject reader = new JSONObject(response);
                            // JSONException is thrown when access_token is absent or the body is
                            // not a JSON object. The catch below turns it into a ParseError.
                            String token = reader.getString("access_token");

                            // A non-null token with a null error is the success signal that every
                            // TokenListener in this class checks.
                            tokenListener.getToken(token, null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Wrapping in ParseError lets callers map it with getUserError. It
                            // carries no network response, so that mapping yields OTHER unless its
                            // message contains the text checked there.
                            tokenListener.getToken(null, new ParseError(e));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showLogError("refreshTokenRequest", error);

                        if (tokenListener != null) {
                            // A transport or HTTP failure passes the original VolleyError on, so
                            // getUserError can still read its status code.
                            tokenListener.getToken(null, error);
                        }
                    }
                });

        addRequest(refreshTokenRequest);
    }

    /**
     * Two steps: first a token for the credentials, then the user fetched with that token. A token
     * failure skips the second step and reports (null, mapped error). A user body that is not JSON
     * is reported as (null, OTHER).
     */
    public void addUserLoginRequest(String username, String password, final UserListener userListener) {
        refreshTokenRequest(username, password, new TokenListener() {
            @Override
            public void getToken(String token, VolleyError error) {
                // token is null after either failure path of refreshTokenRequest. For example, a
                // 400 answer from the token URL reaches getUserError with statusCode 400 and is
                // reported as AUTHENTICATION.
                if (token == null) { // login error
                    if (userListener != null) {
                        userListener.getUser(null, getUserError(error));
                    }
                } else { // login success

                    // The user request is built only after a token arrives, so the two requests
                    // never run at the same time.
                    URLService url = new URLService(context, true);
                    url.setUserURL();

                    // The access token from the first step goes with this request to the user URL.
                    UserRequest userRequest = new UserRequest(context, url.getURL(), token,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        JSONParserUser parserUser = new JSONParserUser(json);
                                        // Success delivers the parsed user with a null error; the
                                        // listener is not null-checked on this path.
                                        userListener.getUser(parserUser.getUser(), null);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        userListener.getUser(null, UserError.OTHER(new ParseError(e)));
                                    }
                                }
                            },
                            getUserErrorListener(userListener));

                    addRequest(userRequest);
                }
            }
        });
    }

    /**
     * Repeats the token step, then calls the logout URL. A successful answer is reported as (null,
     * null), so a null user with a null error means the call went through.
     */
    public void addUserLogoutRequest(String username, String password, final UserListener userListener) {
        refreshTokenRequest(username, password, new TokenListener() {
            @Override
            public void getToken(String token, VolleyError error) {
                if (token == null) {
                    if (userListener != null) {
                        userListener.getUser(null, getUserError(error));
                    }
                } else {
                    URLService url = new URLService(context, true);
                    url.setUserLogout();

                    UserRequest userRequest = new UserRequest(context, url.getURL(), token,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // The response body is not read.
                                    userListener.getUser(null, null);
                                }
                            },
                            getUserErrorListener(userListener));

                    addRequest(userRequest);
                }
            }
        });
    }


    /**
     * Same token step as login. params and file are handed to UserUpdateRequest, which, unlike
     * UserRequest, is built without the context.
     */
    public void addUserUpdateRequest(String username, String password, final Map<String, String> params, final File file, final UserListener userListener) {
        refreshTokenRequest(username, password, new TokenListener() {
            @Override
            public void getToken(String token, VolleyError error) {
                if (token == null) {
                    if (userListener != null) {
                        userListener.getUser(null, getUserError(error));
                    }
                } else {

                    URLService url = new URLService(context, true);
                    url.setUserUpdate();

                    UserUpdateRequest userUpdateRequest = new UserUpdateRequest(url.getURL(), token, file, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) { // nao devolve nada
                                    // Reported as (null, null), the same success shape as logout.
                                    userListener.getUser(null, null);
                                }
                            },
                            getUserErrorListener(userListener));

                    addRequest(userUpdateRequest);
                }
            }
        });
    }

    /**
     * Registration needs no token. The entries of params are copied into the request body and the
     * created user is parsed from the answer. params must not be null; an empty map adds no
     * fields.
     */
    public void addUserRegisterRequest(final Map<String, String> params, final UserListener userListener) {

        URLService url = new URLService(context, true);
        url.setUserRegister();

        UserRegisterRequest userRegisterRequest = new UserRegisterRequest(context, url.getURL(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONParserUser parserUser = new JSONParserUser(json);
                            // Success returns the parsed user; a body that is not JSON becomes
                            // (null, OTHER).
                            userListener.getUser(parserUser.getUser(), null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            userListener.getUser(null, UserError.OTHER(new ParseError(e)));
                        }
                    }
                },
                getUserErrorListener(userListener));

        // adicionar parametros
        Set<String> keys = params.keySet();
        // All fields are added before addRequest below hands the request to the queue. Each key is
        // logged at warn level, but its value is not.
        for (String newKey : keys) {
            String value = params.get(newKey);
            Log.w(TAG, "------- KEY: " + newKey);
            userRegisterRequest.addBodyMessageField(newKey, value);
        }

        addRequest(userRegisterRequest);
    }

    /**
     * Needs no token: file and params go straight into UserSocialRequest, and a JSON answer is
     * parsed into the user.
     */
    public void addUserSocialRequest(Map<String, String> params, File file, final UserListener userListener) {
        URLService url = new URLService(context, true);
        url.setUserSocial();

        UserSocialRequest userSocialRequest = new UserSocialRequest(context, url.getURL(), file, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONParserUser parserUser = new JSONParserUser(json);
                            userListener.getUser(parserUser.getUser(), null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            userListener.getUser(null, UserError.OTHER(new ParseError(e)));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure here is reported as OTHER, so a 409 or 404 answer is not turned
                // into ISREGISTERED or NOTREGISTERED as getUserErrorListener would do.
                showLogError("addUserSocialRequest", error);
                if (userListener != null) {
                    userListener.getUser(null, UserError.OTHER(error));
                }
            }
        });

        addRequest(userSocialRequest);
    }

    /**
     * Same two-step shape as logout, with the delete-photo URL; success is reported as (null,
     * null).
     */
    public void addUserDeleteFotoRequest(String username, String password, final UserListener userListener) {
        refreshTokenRequest(username, password, new TokenListener() {
            @Override
            public void getToken(String token, VolleyError error) {
                if (token == null) {
                    if (userListener != null) {
                        userListener.getUser(null, getUserError(error));
                    }
                } else {

                    URLService url = new URLService(context, true);
                    url.setUserDeleteFoto();

                    UserRequest userRequest = new UserRequest(context, url.getURL(), token,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    userListener.getUser(null, null);
                                }
                            },
                            getUserErrorListener(userListener));

                    addRequest(userRequest);
                }
            }
        });
    }

    /**
     * Builds the error callback used by the token-based user requests and by registration. It logs
     * under a fixed tag, then reports (null, getUserError(error)) when a listener is present.
     */
    private Response.ErrorListener getUserErrorListener(final UserListener userListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getUserErrorListener", error);
                if (userListener != null) {
                    userListener.getUser(null, getUserError(error));
                }
            }
        };
    }

    /**
     * Queries the apps.AppControl element with fixed app and os fields and the caller's version.
     * It reports either the parsed AppControl or a bare error callback without details.
     */
    private void getAppControl(String version_name, final AppControlListener listener) {
        URLService url = new URLService(context, "apps.AppControl");
        url.campo("app", "MaisFutebol");
        url.campo("os", "Android");
        url.campo("version", version_name);

        MyObjectRequest request = new MyObjectRequest(context, url.getURL(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    // A new parser is made per response, and parsing runs only when a listener
                    // exists to receive the result.
                    JSONParserAppControl parserAppControl = new JSONParserAppControl();
                    AppControl appControl = parserAppControl.parseObject(response);
                    listener.onReceiveAppState(appControl);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getAppControl", error);
                if (listener != null) {
                    // The error type is only logged; the listener gets no VolleyError.
                    listener.onReceiveError();
                }
            }
        });

        addRequest(request);
    }

    /**
     * Maps a VolleyError to a UserError in this order: no network response, then status 400, 404
     * and 409, with everything else as OTHER. error must not be null.
     */
    private UserError getUserError(VolleyError error) {
        UserError userError;
        // With no network response there is no status code, so only the message text is checked. A
        // message containing the phrase below becomes NOTREGISTERED; any other message, or a null
        // one, becomes OTHER.
        if (error.networkResponse == null) {
            String message = error.getMessage();
            if (message != null && message.contains("No authentication challenges")) {
                Log.w(TAG, " ----------------------------- NO A C FOUND ");
                userError = UserError.NOTREGISTERED();
            } else {
                userError = UserError.OTHER(error);
            }
        } else if (error.networkResponse.statusCode == 400) {
            userError = UserError.AUTHENTICATION();
        } else if (error.networkResponse.statusCode == 404) {
            userError = UserError.NOTREGISTERED();
        } else if (error.networkResponse.statusCode == 409) {
            userError = UserError.ISREGISTERED();
        } else {
            // Any other status, for example 401 or 500, lands here as OTHER.
            userError = UserError.OTHER(error);
        }

        return userError;
    }

    /**
     * Single enqueue point for every request built in this class.
     */
    private void addRequest(Request<?> request) {
        if (request != null) {
            // DefaultRetryPolicy(5000, 1, 1f) allows one retry, and Volley grows the timeout by
            // timeout times multiplier. The first try waits 5,000 ms and the retry 10,000 ms, so
            // about 15 s pass before the error listener runs.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 1, 1f);
            request.setRetryPolicy(policy);
        }
        // When destroyService has cleared the queue, the request is dropped and neither of its
        // listeners is ever called.
        if (mRequestQueue != null) {
            mRequestQueue.add(request);
        }
    }

    /**
     * Artigos
     */
    private void getArtigos(String url, final ArtigosListener artigosListener) {
        if (url != null && context != null) {
            MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONParserArtigo artigos = new JSONParserArtigo(response);
                    if (artigosListener != null) {
                        // The parser is built before the null check, so parsing runs even when no
                        // listener will receive the list.
                        artigosListener.getList(artigos.parseAll());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showLogError("getArtigos", error);
                    if (artigosListener != null) {
                        artigosListener.getList(null);
                    }
                }
            });

            addRequest(request);
        }
    }

    /**
     * Single-article variant: parseOne takes one article from the response, and the success path
     * calls the listener without a null check.
     */
    private void getArtigo(String url, final ArtigoListener artigoListener) {
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserArtigo artigos = new JSONParserArtigo(response);
                artigoListener.getArtigo(artigos.parseOne());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getArtigo", error);
                if (artigoListener != null) {
                    artigoListener.getArtigo(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Autores
     */
    private void getAutores(String url, final AutorListener autorListener) {
        // A null url sends nothing and leaves the listener uncalled.
        if (url != null) {
            MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    JSONParserAutor autores = new JSONParserAutor(response);
                    autorListener.getList(autores.parseAll());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showLogError("getAutores", error);
                    if (autorListener != null) {
                        autorListener.getList(null);
                    }
                }
            });

            addRequest(request);
        }
    }

    /**
     * Galerias
     */
    private void getGaleria(String url, final GaleriaListener galeriaListener) {
        // Returns one parsed gallery, or null on any request error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserGaleria galeria = new JSONParserGaleria(response);
                galeriaListener.getGaleria(galeria.parseOne());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getGaleria", error);
                if (galeriaListener != null) {
                    galeriaListener.getGaleria(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Video
     */
    private void getVideo(String url, final VideoListener videoListener) {
        // Single video: the same parser as the list requests below, with parseOne instead of
        // parseAll.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserMultimediaVideo videos = new JSONParserMultimediaVideo(response);
                videoListener.getVideo(videos.parseOne());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getVideo", error);
                if (videoListener != null) {
                    videoListener.getVideo(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Videos
     */
    private void getVideos(String url, final VideosListener videoListener) {
        // List variant; the counting overload that follows uses the same parser and adds
        // getContar.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserMultimediaVideo videos = new JSONParserMultimediaVideo(response);
                videoListener.getList(videos.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getVideos", error);
                if (videoListener != null) {
                    videoListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    private void getVideos(String url, final VideoContarListener videoContarListener) {
        // Same request as above, but the listener also gets getContar. On error it gets a null
        // list and count 0, logged under getVideosContar rather than the method name.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserMultimediaVideo videos = new JSONParserMultimediaVideo(response);
                videoContarListener.getList(videos.parseAll(), videos.getContar());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getVideosContar", error);
                if (videoContarListener != null) {
                    videoContarListener.getList(null, 0);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Pagina
     */
    private void getPagina(String url, final PaginaListener paginaListener) {
        // Only the first parsed page is ever delivered.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserPagina pagina = new JSONParserPagina(response);
                List<Pagina> paginas = pagina.parseAll();

                // An empty result is reported as null, the same value an error produces. For
                // example, a response yielding two pages delivers only the first, and one yielding
                // none delivers null.
                if (!paginas.isEmpty()) {
                    paginaListener.getPagina(paginas.get(0));
                } else {
                    paginaListener.getPagina(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getPagina", error);
                if (paginaListener != null) {
                    paginaListener.getPagina(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Classificacoes
     */
    private void getClassificacao(String url, final ClassificacoesListener classificacaoListener) {
        // Standings list from JSONParserClassificacao, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserClassificacao classificacao = new JSONParserClassificacao(response);
                classificacaoListener.getList(classificacao.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getClassificacao", error);
                if (classificacaoListener != null) {
                    classificacaoListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Competicoes
     */
    private void getCompeticoes(String url, final CompeticoesListener competicoesListener) {
        // Competitions list from JSONParserCompeticao, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserCompeticao competicao = new JSONParserCompeticao(response);
                competicoesListener.getList(competicao.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getCompeticoes", error);
                if (competicoesListener != null) {
                    competicoesListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Convocados
     */
    private void getConvocado(String url, final String jogoId, final ConvocadosListener convocadoListener) {
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserConvocado convocado = new JSONParserConvocado(response);
                convocadoListener.getList(convocado.parseAll(), jogoId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getConvocado", error);
                // The error callback also echoes jogoId, so the listener can match the null list
                // to its game.
                if (convocadoListener != null) {
                    convocadoListener.getList(null, jogoId);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Evento
     */
    private void getEvento(String url, final EventosListener eventoListener) {
        // Events list from JSONParserEvento, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserEvento evento = new JSONParserEvento(response);
                eventoListener.getList(evento.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getEvento", error);
                if (eventoListener != null) {
                    eventoListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * jogos
     */
    private void getJogos(String url, final JogosListener jogosListener) {
        // getJogos, getJogosGT and getJogosLT build the same kind of request and use
        // JSONParserJogo.parseAll. They differ only in listener type and log tag, while getJogo
        // uses parseOne.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserJogo jogo = new JSONParserJogo(response);
                jogosListener.getList(jogo.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getJogos", error);
                if (jogosListener != null) {
                    jogosListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * jogo
     */
    private void getJogo(String url, final JogoListener jogoListener) {
        // One game through parseOne, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserJogo jogo = new JSONParserJogo(response);
                jogoListener.getJogo(jogo.parseOne());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getJogo", error);
                if (jogoListener != null) {
                    jogoListener.getJogo(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * jogos gt
     */
    private void getJogosGT(String url, final JogosGTListener jogosGTListener) {
        // Same handling as getJogos, delivered to a JogosGTListener.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserJogo jogo = new JSONParserJogo(response);
                jogosGTListener.getList(jogo.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getJogosGT", error);
                if (jogosGTListener != null) {
                    jogosGTListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * jogos lt
     */
    private void getJogosLT(String url, final JogosLTListener jogosLTListener) {
        // Same handling as getJogos, delivered to a JogosLTListener.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserJogo jogo = new JSONParserJogo(response);
                jogosLTListener.getList(jogo.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getJogosLT", error);
                if (jogosLTListener != null) {
                    jogosLTListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Programa
     */
    private void getPrograma(String url, final ProgramaListener programaListener) {
        // One program through parseOne, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserPrograma programa = new JSONParserPrograma(response);
                programaListener.getPrograma(programa.parseOne());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getPrograma", error);
                if (programaListener != null) {
                    programaListener.getPrograma(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * programas
     */
    private void getProgramas(String url, final ProgramasListener programaListener) {
        // Program list through parseAll, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserPrograma programa = new JSONParserPrograma(response);
                programaListener.getList(programa.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getProgramas", error);
                if (programaListener != null) {
                    programaListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    private void getProgramas(String url, final ProgramasContarListener programasContarListener) {
        // Adds the parser's getContar to the list. Errors give a null list with count 0, logged
        // under getProgramasContar.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserPrograma programa = new JSONParserPrograma(response);
                programasContarListener.getList(programa.parseAll(), programa.getContar());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getProgramasContar", error);
                if (programasContarListener != null) {
                    programasContarListener.getList(null, 0);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Episodios
     */
    private void getEpisodios(String url, final EpisodiosListener episodiosListener) {
        // Episode list through parseAll, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserEpisodio episodio = new JSONParserEpisodio(response);
                episodiosListener.getList(episodio.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getEpisodios", error);
                if (episodiosListener != null) {
                    episodiosListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    private void getEpisodios(String url, final EpisodiosContarListener episodiosContarListener) {
        // Adds getContar to the episode list. Errors give a null list with count 0, logged under
        // getEpisodiosContar.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserEpisodio parser = new JSONParserEpisodio(response);
                episodiosContarListener.getList(parser.parseAll(), parser.getContar());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getEpisodiosContar", error);
                if (episodiosContarListener != null) {
                    episodiosContarListener.getList(null, 0);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Emissoes
     */
    private void getEmissoes(String url, final EmissoesListener emissoesListener) {
        // Broadcast list from JSONParserEmissao, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserEmissao emissao = new JSONParserEmissao(response);
                emissoesListener.getList(emissao.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getEmissoes", error);
                if (emissoesListener != null) {
                    emissoesListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * HoraCanal
     */
    private void getHoraCanal(String url, final HoraCanalListener horaCanalListener) {
        // Reads a single value through getHoraCanal rather than parseOne or parseAll.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserHoraCanal horaCanal = new JSONParserHoraCanal(response);
                horaCanalListener.getHoraCanal(horaCanal.getHoraCanal());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getHoraCanal", error);
                if (horaCanalListener != null) {
                    horaCanalListener.getHoraCanal(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * CanaisEmissao
     */
    private void getCanaisEmissao(String url, final CanaisEmissaoListener canaisEmissaoListener) {
        // Channel list from JSONParserCanalEmissao, or null on error.
        MyObjectRequest request = new MyObjectRequest(context, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONParserCanalEmissao canaisEmissao = new JSONParserCanalEmissao(response);
                canaisEmissaoListener.getList(canaisEmissao.parseAll());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLogError("getCanaisEmissao", error);
                if (canaisEmissaoListener != null) {
                    canaisEmissaoListener.getList(null);
                }
            }
        });

        addRequest(request);
    }

    /**
     * Registar notificacoes no servidor
     */
    public void sendNotification(URLService url) {
        // Posts to the given URL. Only a successful answer sets registeredInBackend to true in the
        // private preferences file named below; a failure is only logged and leaves the stored
        // flag as it was.
        Log.w(TAG, "Attempting to register notifications in server");
        StringPostRequest request = new StringPostRequest(context, url.getURL(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.w(TAG, "Successfully registered notifications");
                // MODE_PRIVATE keeps the preferences file readable only by this app.
                SharedPreferences prefs = context.getSharedPreferences("MAISFUTEBOL", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("registeredInBackend", true);
                // apply writes the change to disk asynchronously, while the in-memory value is
                // visible at once to other readers of the same preferences.
                editor.apply();
                // Replaces each &quot; entity with a double quote, for this log line only.
                Log.w(TAG, " - POST OK - " + response.replaceAll("&quot;", "\""));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, " - POST ERROR - ");
                showLogError("sendNotification", error);
            }
        });

        addRequest(request);
    }


    // ------------------------------------------
    private void showLogError(final String CLASSTAG, VolleyError error) {
        // Logs the error class, messages and cause and, when there is a network response, its
        // status and the error fields of its JSON body. Any exception raised while doing so is
        // swallowed by the outer catch.
        Log.w(CLASSTAG, "onErrorResponse - " + error);

        try {
            // NoConnectionError is a subclass of NetworkError, so this branch must stay before the
            // NetworkError check for it to be named here.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                Log.w(CLASSTAG, "onErrorResponse TimeoutError || NoConnectionError ");
            } else if (error instanceof AuthFailureError) {
                Log.w(CLASSTAG, "onErrorResponse AuthFailureError ");
            } else if (error instanceof ServerError) {
                Log.w(CLASSTAG, "onErrorResponse ServerError ");
            } else if (error instanceof NetworkError) {
                Log.w(CLASSTAG, "onErrorResponse NetworkError ");
            } else if (error instanceof ParseError) {
                Log.w(CLASSTAG, "onErrorResponse ParseError ");
            }

            Log.w(CLASSTAG, "onErrorResponse localizedMessage- " + error.getLocalizedMessage());
            Log.w(CLASSTAG, "onErrorResponse message- " + error.getMessage());
            Log.w(CLASSTAG, "onErrorResponse cause  - " + error.getCause());

            // Only errors with a network response carry a status code and a body to inspect.
            if (error.networkResponse == null) {
                Log.w(CLASSTAG, "onErrorResponse networkResponse - IS NULL");
            } else {
                Log.w(CLASSTAG, "onErrorResponse code   - " + error.networkResponse.statusCode);
                // The body is decoded with the platform default charset. A body that is not a JSON
                // object throws on the next line, and the outer catch skips the remaining lines.
                String json = new String(error.networkResponse.data);
                JSONObject jsonO = new JSONObject(json);

                // Either field may be absent, in which case getString gives null and the log shows
                // null. For example, a body {"error":"x"} logs x and null.
                String errorD = getString(jsonO, "error");
                String errorDescriptionD = getString(jsonO, "error_description");
                Log.w(CLASSTAG, "onErrorResponse data error - " + errorD);
                Log.w(CLASSTAG, "onErrorResponse data errorDescription - " + errorDescriptionD);
                try {
                    // A missing validationErrors array throws JSONException, which is printed and
                    // ignored. When the array is present, only its first entry's title and
                    // description are logged.
                    JSONArray validationErrors = jsonO.getJSONArray("validationErrors");
                    if (validationErrors.length() != 0) {
                        JSONObject jsonobj = validationErrors.getJSONObject(0);
                        String title = getString(jsonobj, "title");
                        String description = getString(jsonobj, "description");
                        Log.w(CLASSTAG, " ------- TITLE: " + title);
                        Log.w(CLASSTAG, " ------- DESCR: " + description);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
            // prever algum erro a fazer parse
        }
    }

    /**
     * Returns the value for key, or null when the lookup throws JSONException, for example for a
     * missing key.
     */
    private String getString(JSONObject json, String key) {
        String string = null;
        try {
            string = json.getString(key);
        } catch (JSONException ignored) {
        }
        return string;
    }

    // ---------------------------------------
    public static String getVideoUrlRTSP(Context mainActivity, String serverKey) {
        // Joins three string resources with the server chosen by UtilsService.chooseServerVideo
        // and the key, in the order: part 1, server, part 2, key, part 3.
        String serverLB = UtilsService.chooseServerVideo(mainActivity);

        return mainActivity.getString(R.string.videortsp1)
                + serverLB
                + mainActivity.getString(R.string.videortsp2)
                + serverKey
                + mainActivity.getString(R.string.videortsp3);
    }

    public static String getVideoUrlHLS(Context mainActivity, String serverKey) {
        // For key abc, the result is the videohlslink resource followed by abc-S/playlist.m3u8.
        return mainActivity.getString(R.string.videohlslink) + serverKey + "-S/playlist.m3u8";
    }

    public static String getImageUrl(Context context, String postFix, int imageType) {
        // Returns postFix with no base link, adding /imageType when it is non-zero. For example,
        // (x, 3) gives x/3 and (x, 0) gives x.
        String link = postFix;
        if (imageType != 0) {
            link += "/" + imageType;
        }
        return link;
    }

    public static String getImageUrl(String postFix, int imageType) {
        // Reads the imagelink resource through the static context, so an instance must have been
        // built first. postFix is appended as given, then /imageType when it is non-zero.
        String link = context.getString(R.string.imagelink) + postFix;
        if (imageType != 0) {
            link += "/" + imageType;
        }
        return link;
    }

    public String getTeamUrlFromMaisFutebol(Context context, String mfId) {
        // Appends the id and .png to the teamimagelink resource, with no size choice.
        return context.getString(R.string.teamimagelink) + mfId + ".png";
    }

    public String getTeamUrl(Context context, String firstIntParameter, @LinkSize int secondIntParameter) {
        // Size 0, which is LARGE_TEAM_LINK and the default, selects teamimagelink_large; any other
        // value selects teamimagelink. For example, id 42 with size 0 gives the large resource
        // followed by 42.png.
        int temp = R.string.teamimagelink_large;
        if (secondIntParameter != 0) {
            temp = R.string.teamimagelink;
        }

        return context.getString(temp) + firstIntParameter + ".png";
    }

    public static String getArtigoLinkShare(Context context, String appName, String caminho) {
        // Only an exact, case-sensitive match of this literal selects the first resource. Any
        // other name, including one differing only in case, uses the second, and a null appName
        // throws.
        if (appName.equals("maisfutebol")) {
            return context.getString(R.string.artigolinkMF) + caminho;
        } else {
            return context.getString(R.string.artigolinkTVI24) + caminho;
        }
    }

    public String getVideoLinkShare(String appName, String videoTitle, String videoId) {
        // The host and path segments are fixed. The app name and title pass through
        // UtilsService.normalizeString, while videoId is appended as given.
        return "www.channel.portal.example/" +
                UtilsService.normalizeString(appName) + "/" +
                "videos/" +
                UtilsService.normalizeString(videoTitle) + "/" +
                videoId;
    }

    public static String getVideoTVI24LinkShare(String videoTitle, String videoId) {
        // Same shape as getVideoLinkShare, but on a different fixed host and without an app-name
        // segment.
        return "www.newschannel.portal.example/" +
                "videos/" +
                UtilsService.normalizeString(videoTitle) + "/" +
                videoId;
    }

    /**
     * Single-callback listener used with RequestService requests. getErrorListener calls it with
     * null on any failure, so implementations must handle null.
     */
    public interface ResponseListener<T> {
        void onResponse(T response);
    }

}
