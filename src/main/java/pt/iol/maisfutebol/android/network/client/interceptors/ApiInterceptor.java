/*
 * Rewrites each outgoing OkHttp request before passing it down the chain. A URL with no scheme
 * gets https. One service path gets a Basic Authorization header, and a second path has that
 * header removed. Every request then gets fixed Origin, AppName and AppVersion headers, plus an IP
 * header. Path checks are plain substring searches on the full URL string.
 */
package pt.iol.maisfutebol.android.network.client.interceptors;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiInterceptor implements  Interceptor {

    public final SharedPreferences preferences;
    public final Application application;

    public ApiInterceptor(SharedPreferences pref, Application application) {
        this.preferences = pref;
        this.application = application;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Make sure every request has a scheme, defaulting to https
        if(request.url().scheme().isEmpty())
        {
            HttpUrl url = request.url().newBuilder()
                    .scheme("https")
                    .build();
             request = request.newBuilder().url(url).build();
        }

        // The builder starts from the request after the scheme fix, so it keeps the original
        // headers, method and body, and all header changes below go through it.
        HttpUrl httpUrl= request.url().newBuilder().build();
        Request.Builder builder=request.newBuilder().url(httpUrl);

        if(httpUrl.scheme().isEmpty())
        {
            httpUrl = httpUrl.newBuilder()
                    .scheme("https")
                    .build();
            builder.url(httpUrl);
        }

        Request finalRequest;

        String url=httpUrl.url().toString();

        String authHeaderValue="";

        if(url.contains("services.media.example/proxy/services2"))
        {
            authHeaderValue="BASIC_AUTH_CREDENTIALS_PLACEHOLDER";
        }


        if(!TextUtils.isEmpty(authHeaderValue))
        {
            // NO_WRAP keeps the Base64 text free of line breaks, which a header value cannot hold;
            // getBytes uses the platform default charset.
            builder.addHeader("Authorization","Basic "+ Base64.encodeToString(authHeaderValue.getBytes(), Base64.NO_WRAP));
        }

        // These requests must be sent without the Authorization header
        if(url.contains("services.media.example/onLive/getLivesByProject"))
        {
            // removeHeader drops every Authorization value, the one added above and any the caller
            // set, so for a URL matching both paths the removal wins because it runs second.
            builder.removeHeader("Authorization");
        }


        // addHeader appends rather than replaces, so a header the caller already set is sent
        // twice.
        builder.addHeader("Origin", "Android");
        // Empty string when no non-loopback IPv4 address is found or the lookup fails; the header
        // is still added.
        String ip=getLocalIpAddress(true);
        builder.addHeader("IP", ip);
        builder.addHeader("AppName","pt.iol.maisfutebol.android");
        builder.addHeader("AppVersion","5.1.1");

        builder.method(request.method(),request.body());

        finalRequest=builder.build();

        return chain.proceed(finalRequest);
    }

    /**
     * Returns the first non-loopback address of the requested family, upper-cased, in interface
     * enumeration order. A match on Patterns.IP_ADDRESS counts as IPv4 and anything else as IPv6,
     * whose zone suffix is cut, so "FE80::1%WLAN0" becomes "FE80::1". Any exception, like finding
     * no match, gives an empty string.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            ArrayList<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                ArrayList<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = Patterns.IP_ADDRESS.matcher(sAddr).matches();
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim<0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) { }
        return "";
    }
}
