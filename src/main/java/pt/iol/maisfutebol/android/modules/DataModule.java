/*
 * Builds the app's OkHttp client: a logging interceptor and the ApiInterceptor, a 75 MB disk cache
 * in the app cache directory, and fixed timeouts.
 */
package pt.iol.maisfutebol.android.modules;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import pt.iol.maisfutebol.android.network.client.interceptors.ApiInterceptor;

public class DataModule {

    /**
     * Instance wrapper around the static builder, so injected and direct callers get the same
     * setup.
     */
    public OkHttpClient provideOkHttpClient(Application application, ApiInterceptor apiInterceptor) {
        return createOkHttpClient(application, apiInterceptor);
    }

    public static OkHttpClient createOkHttpClient(Application app, ApiInterceptor apiInterceptor) {


        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Level NONE makes the logging interceptor pass requests through without logging anything.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);


        final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // Application interceptors run in the order they are added, so logging sees each request
        // before ApiInterceptor changes it.
        okHttpClientBuilder.addInterceptor(logging);
        okHttpClientBuilder.addInterceptor(apiInterceptor);

        final File httpCacheDirectory = new File(app.getCacheDir(), "http");
        final long cacheSize = 75 * 1024 * 1024; // 75 MB
        final Cache cache = new Cache(httpCacheDirectory, cacheSize);
        okHttpClientBuilder.cache(cache);

        okHttpClientBuilder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.readTimeout(20000, TimeUnit.MILLISECONDS);

        return okHttpClientBuilder.build();
    }
}
