/*
 * Builds a Retrofit client whose OkHttp stack adds Basic authorization and client headers to every
 * request, and uses it for password login, social login, password recovery, token refresh and
 * registration. Each fire-and-forget call runs its request on the io scheduler and switches to the
 * main thread. It reports the outcome only by posting events on the shared EventBus. Its
 * Disposable goes into the shared CompositeDisposable, so whoever owns that container can cancel
 * pending calls. Successful login, social login and refresh pass the response through storeTokens,
 * which saves access_token and refresh_token in SharedPreferences. refreshToken alone returns its
 * Single, so nothing is sent until the caller subscribes.
 */
package pt.iol.maisfutebol.android.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import pt.iol.maisfutebol.android.cache.DataCache;
import pt.iol.maisfutebol.android.network.client.apiservices.AuthService;
import pt.iol.maisfutebol.android.network.models.user.RegisterProfile;
import pt.iol.maisfutebol.android.ui.auth.events.AuthLoginResponseEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRecoverPasswordEvent;
import pt.iol.maisfutebol.android.ui.auth.events.AuthRegisterResponseEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.events.HideProgressDialogEvent;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Responsible to manage user authentication
 */
public class AuthManager
{
    /**
     * Results of login, socialLogin, recoverPassword and register reach callers only as events
     * posted here.
     */
    public final EventBus eventBus;
    /**
     * Built once in the constructor, so every AuthService call shares the same HTTP client, disk
     * cache and interceptor.
     */
    public final Retrofit retrofit;
    /**
     * Receives the tokens written by storeTokens under the keys access_token and refresh_token.
     */
    public final SharedPreferences preferences;
    /**
     * Disposing or clearing this container cancels any request still running, and no result event
     * is posted for it.
     */
    public final CompositeDisposable disposables;
    public final DataCache cache;
    /**
     * Used only to parse the error body of a failed register call.
     */
    public final Gson gson;
    public final Context context;
    public final Application application;

    public AuthManager(Application application, GsonConverterFactory gsonConverterFactory,
                       Context context, RxJava3CallAdapterFactory rxJava3CallAdapterFactory, EventBus eventBus, SharedPreferences preferences,
                       DataCache cache, Gson gson, CompositeDisposable disposables)
    {
        // AuthInterceptor is an inner class with a private constructor, so only AuthManager code
        // can create it, and it is made here before Retrofit is built.
        final OkHttpClient httpClient = createHttpClient(application, new AuthInterceptor());
        // The Gson converter turns response bodies into JsonElement, and the RxJava3 adapter lets
        // AuthService methods return reactive types that the methods below chain on.
        this.retrofit = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl("https://services.sportnews.example/")
                .addConverterFactory(gsonConverterFactory)
                .addCallAdapterFactory(rxJava3CallAdapterFactory)
                .build();

        this.eventBus = eventBus;
        this.preferences = preferences;
        this.cache = cache;
        this.gson = gson;
        this.context = context;
        this.application = application;
        this.disposables = disposables;
    }

    /**
     * Static, so it can be called without an AuthManager; it still needs an AuthInterceptor, which
     * only AuthManager code can create.
     */
    public static OkHttpClient createHttpClient(Application application, AuthInterceptor authInterceptor)
    {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Interceptors run in the order added, so the logging one sees each request before the
        // auth interceptor adds its headers; at level NONE it writes nothing.
        httpClient.addInterceptor(logging);
        httpClient.addInterceptor(authInterceptor);

        // Responses are cached on disk in an "http" folder under the app cache directory, capped
        // at 75 × 1024 × 1024 = 78,643,200 bytes.
        File httpCacheDirectory = new File(application.getCacheDir(), "http");
        int cacheSize = 75 * 1024 * 1024;// 75 MiB
        Cache cache = new Cache(httpCacheDirectory, cacheSize);
        httpClient.cache(cache);

        // add timeouts
        httpClient.connectTimeout(15 * 1000, TimeUnit.MILLISECONDS);
        // Connecting gives up after 15,000 ms and each read after 20,000 ms; the write timeout
        // keeps OkHttp's default.
        httpClient.readTimeout(20 * 1000, TimeUnit.MILLISECONDS);

        return httpClient.build();
    }

    /**
     * Authenticate user
     *
     * @param email email
     * @param password password
     */
    public void login(String email, String password)
    {
        // Grant type sent with the credentials; refreshToken sends "refresh_token" in the same
        // position.
        String grantType = "password";

        Disposable disposable = retrofit.create(AuthService.class)
                .authenticate(grantType, email, password)
                .subscribeOn(Schedulers.io())
                .map(new Function<JsonElement, JsonElement>()
                {
                    @Override
                    public JsonElement apply(JsonElement response)
                    {
                        // Runs on the io thread before observeOn, so the tokens are saved before
                        // the success event reaches the main thread. A response lacking either
                        // token makes storeTokens throw, and the error consumer then posts a
                        // failed login instead.
                        storeTokens(response);
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>()
                {
                    @Override
                    public void accept(JsonElement response)
                    {
                        // The progress dialog is hidden before the result event on both paths; the
                        // second event argument is true here and false in socialLogin.
                        eventBus.post(new HideProgressDialogEvent());
                        eventBus.post(new AuthLoginResponseEvent(true, true));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        eventBus.post(new HideProgressDialogEvent());
                        eventBus.post(new AuthLoginResponseEvent(false, true));
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Same pipeline as login, but through loginService with two fixed literals around the email,
     * id and login type. Success posts only AuthLoginResponseEvent(true, false), while failure
     * also posts HideProgressDialogEvent first.
     */
    public void socialLogin(final String email, final String id, String type_login)
    {
        Disposable disposable = retrofit.create(AuthService.class)
                .loginService("social", email, id, type_login, "sportnews")
                .subscribeOn(Schedulers.io())
                .map(new Function<JsonElement, JsonElement>()
                {
                    @Override
                    public JsonElement apply(JsonElement response)
                    {
                        storeTokens(response);
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>()
                {
                    @Override
                    public void accept(JsonElement response)
                    {
                        eventBus.post(new AuthLoginResponseEvent(true, false));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        eventBus.post(new HideProgressDialogEvent());
                        eventBus.post(new AuthLoginResponseEvent(false, false));
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Recover password
     *
     * @param email email to be sent recovery information to
     */
    public void recoverPassword(String email)
    {
        Disposable disposable = retrofit.create(AuthService.class).recoverPassword(email)
                .subscribeOn(Schedulers.io())
                .map(new Function<JsonElement, JsonElement>()
                {
                    @Override
                    public JsonElement apply(JsonElement jsonElement)
                    {
                        return jsonElement;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>()
                {
                    @Override
                    public void accept(JsonElement jsonElement)
                    {
                        // The response body is not read, so the outcome depends only on whether
                        // the request succeeded.
                        eventBus.post(new HideProgressDialogEvent());
                        eventBus.post(new AuthRecoverPasswordEvent(true));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        eventBus.post(new HideProgressDialogEvent());
                        eventBus.post(new AuthRecoverPasswordEvent(false));
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Returns a cold Single that is not added to disposables, so the subscriber owns its lifetime.
     */
    public Single<JsonElement> refreshToken(String refreshToken)
    {
        // observeOn comes before map, so storeTokens runs on the main thread; a response lacking
        // either token turns into an error for the subscriber.
        return retrofit.create(AuthService.class).refreshToken("refresh_token", refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonElement, JsonElement>()
                {
                    @Override
                    public JsonElement apply(JsonElement jsonElement)
                    {
                        storeTokens(jsonElement);
                        return jsonElement;
                    }
                });
    }

    public void register(final String name, String email,
                         String password, Calendar birthDate, String gender, boolean sendMails,
                         boolean sendNewsletter)
    {
        AuthService authService = retrofit.create(AuthService.class);
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by
        // hyphens; a null birthDate sends an empty string instead.
        Locale locale = new Locale("pt", "PT");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
        String birthdate = "";
        if(birthDate != null)
        {
            birthdate = format.format(birthDate.getTime());
        }

        String gender_api = "";

        // Compared without regard to case: "Feminino" maps to "f", "Masculino" to "m", and
        // anything else to an empty string. gender must not be null, or equalsIgnoreCase throws
        // before any request.
        if(gender.equalsIgnoreCase("Feminino"))
        {
            gender_api = "f";
        } else if(gender.equalsIgnoreCase("Masculino"))
        {
            gender_api = "m";
        }

        // Milliseconds since the epoch, used as the registration time and as the consent time for
        // mails and newsletter.
        long currentTime = (new Date()).getTime();

        // Splits at the first space, so "first second third" gives given_name "first" and
        // family_name "second third". The name must contain a space, otherwise indexOf gives -1
        // and substring(0, -1) throws before anything is sent.
        int index = name.indexOf(" ");
        final String given_name = name.substring(0, index);
        final String family_name = name.substring(index + 1);

        // An opt-out is sent as 0 in place of the current time, for both the mails and the
        // newsletter consent.
        RegisterProfile registerProfile = new RegisterProfile(name,
                given_name,
                family_name,
                email,
                password,
                birthdate,
                gender_api,
                currentTime,
                sendMails ? currentTime : 0, "APP_MF",
                sendNewsletter ? currentTime : 0);

        Disposable disposable = authService.register(registerProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>()
        {
            @Override
            public void accept(JsonElement jsonElement)
            {
                eventBus.post(new HideProgressDialogEvent());
                eventBus.post(new AuthRegisterResponseEvent(true));
            }
        }, new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable throwable)
            {
                // Posted before the result on every failure, the same order as the success path.
                eventBus.post(new HideProgressDialogEvent());
                String errorMessage = "";
                // Only HTTP error responses can carry a server message; network or other failures
                // post an empty message.
                if(throwable instanceof HttpException)
                {
                    HttpException exception = (HttpException) throwable;
                    try
                    {
                        // errorBody().string() reads the body once. A null body, non-JSON text, a
                        // non-object value or a missing errorMessage all throw into the catch
                        // below, leaving the message empty.
                        JsonElement error = gson.fromJson(exception.response().errorBody().string(), JsonElement.class);
                        if(error != null && error.getAsJsonObject() != null)
                        {
                            JsonObject errorBody = error.getAsJsonObject();

                            if(errorBody.get("errorMessage").getAsString() != null)
                            {
                                errorMessage = errorBody.get("errorMessage").getAsString();
                            }
                        }
                    } catch (Exception ignored)
                    {
                    }
                }
                eventBus.post(new AuthRegisterResponseEvent(false, errorMessage));
            }
        });

        disposables.add(disposable);
    }

    /**
     * Expects a JSON object with string fields access_token and refresh_token. If either is
     * missing, the method throws before commit, so nothing is saved, not even a token already put
     * on the editor. commit writes synchronously, so the values are on disk when the method
     * returns.
     */
    public final void storeTokens(JsonElement response)
    {
        JsonObject json = response.getAsJsonObject();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("access_token", json.get("access_token").getAsString());
        editor.putString("refresh_token", json.get("refresh_token").getAsString());
        editor.commit();
    }

    /**
     * Inner class, so each instance is tied to the AuthManager that created it; it rewrites every
     * request sent through the client built in createHttpClient.
     */
    public class AuthInterceptor implements Interceptor
    {
        private AuthInterceptor()
        {
        }

        @Override
        public Response intercept(Chain chain) throws IOException
        {
            Request original = chain.request();
            HttpUrl originalHttpUrl = original.url();

            Request.Builder requestBuilder = original.newBuilder();
            HttpUrl url = originalHttpUrl.newBuilder().build();
            requestBuilder.url(url);

            // Built per request from the device model, SDK level and release string.
            String userAgent = "SportNews/5.1.1 (Android; model " + Build.MODEL + "; version " + Build.VERSION.SDK_INT + "; versionRelease " + Build.VERSION.RELEASE + ")";
            URL newUrl = originalHttpUrl.url();
            // token endpoint uses different client credentials
            String basicAuth = newUrl.getPath().contains("oauth/token") ? "OAUTH_CLIENT_ID:OAUTH_CLIENT_SECRET" : "API_USERNAME:API_PASSWORD";
            // Basic scheme: the user:password pair is Base64-encoded, and NO_WRAP keeps the header
            // value on a single line.
            String basicWithEncoded = "Basic " + Base64.encodeToString(basicAuth.getBytes(), Base64.NO_WRAP);

            // addHeader appends, so a header of the same name already on the request is sent
            // alongside rather than replaced.
            requestBuilder.addHeader("Authorization", basicWithEncoded);
            requestBuilder.addHeader("User-Agent", userAgent);
            requestBuilder.addHeader("Accept", "application/json");
            requestBuilder.addHeader("x-client-platform", "android");
            requestBuilder.method(original.method(), original.body());

            Request request = requestBuilder.build();

            return chain.proceed(request);
        }
    }
}
