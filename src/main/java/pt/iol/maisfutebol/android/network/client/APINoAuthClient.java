/*
 * Builds a second Retrofit stack in an enum singleton, with the same Gson and timeout setup as
 * APIClient. Its HTTP client adds the JSON accept interceptor but no basic-auth interceptor. The
 * service proxy is created lazily, and getAppControl uses it to fetch the app-control DTO.
 */
package pt.iol.maisfutebol.android.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.Single;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pt.iol.maisfutebol.android.network.client.apiservices.RestAPIService;
import pt.iol.maisfutebol.android.network.client.interceptors.AcceptJsonInterceptor;
import pt.iol.maisfutebol.android.network.client.typeadapter.CalendarTypeAdapter;
import pt.iol.maisfutebol.android.network.models.responses.appcontrol.AppControlDTO;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum APINoAuthClient {

    INSTANCE;

    private static final int NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS = 60;
    private static final int NETWORK_CONNECT_TIMEOUT_IN_SECONDS = 15;

    private final Gson gson;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    private RestAPIService apiService;

    /**
     * gson and client must be assigned before the Retrofit builder reads them. All of this runs
     * once, when the enum class is initialized.
     */
    APINoAuthClient() {
        gson = createGson();
        client = createHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .setLenient()
                .create();
    }

    /**
     * Only AcceptJsonInterceptor is added here. BasicAuthInterceptor, which APIClient adds, is
     * absent, so requests from this client go through no basic-auth interceptor.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(NETWORK_CONNECT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        builder.interceptors().add(new AcceptJsonInterceptor());

        return builder.build();
    }

    /**
     * Created on the first call and reused on every later one.
     */
    public final RestAPIService getApiService() {
        if (apiService == null) {
            apiService = retrofit.create(RestAPIService.class);
        }
        return apiService;
    }

    /**
     * Two of the three arguments are fixed strings; only site comes from the caller.
     */
    public Single<AppControlDTO> getAppControl(String site) {
        return getApiService().getAppControl("MaisFutebol", "Android", site);
    }
}
