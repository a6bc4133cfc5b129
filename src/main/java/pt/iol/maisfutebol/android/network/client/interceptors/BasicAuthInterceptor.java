package pt.iol.maisfutebol.android.network.client.interceptors;

import android.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds Basic auth to the protected API paths (/proxy/services2/ and /authFeeds/, but not
 * /authFeeds/public/). Other requests, such as onLive or the tracking calls, go out unchanged.
 */
public class BasicAuthInterceptor implements Interceptor {

    private final String authorization;

    public BasicAuthInterceptor(String credentials) {
        this.authorization = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }

    public static BasicAuthInterceptor create() {
        return new BasicAuthInterceptor("BASIC_AUTH_CREDENTIALS_PLACEHOLDER");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        boolean protectedPath = path.startsWith("/proxy/services2/")
                || (path.startsWith("/authFeeds/") && !path.startsWith("/authFeeds/public/"));
        if (protectedPath && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", authorization).build();
        }
        return chain.proceed(request);
    }
}
