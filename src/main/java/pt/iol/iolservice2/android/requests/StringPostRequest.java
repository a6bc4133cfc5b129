/*
 * Builds a Volley POST whose headers carry Basic credentials from two string resources plus client
 * details. These are an XML content type, a fixed Origin, the device's first non-loopback IPv4
 * address, the package name and version, and the signed-in user's email when there is one. All
 * headers are computed once in the constructor and returned unchanged by getHeaders, so they
 * reflect the state at construction rather than at send time.
 */
package pt.iol.iolservice2.android.requests;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

import pt.iol.iolservice2.android.R;
import pt.iol.iolservice2.android.UserService;
import pt.iol.iolservice2.android.model.User;

public class StringPostRequest extends StringRequest {

    private Map<String, String> headers;


    public StringPostRequest(Context context, String url, Response.Listener<String> listener,
                             com.android.volley.Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        String credentials = getServices(context)[0] + ":" + getServices(context)[1];
        this.headers = new HashMap<String, String>();
        this.headers.put("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        headers.put("Content-Type", "application/xml");
        headers.put("Origin", "Android");
        // Passing true asks for an IPv4 address. When none is found, or enumeration fails, the
        // header holds an empty string.
        headers.put("IP", getIPAddress(true));
        // AppName is put before the package lookup, so it stays even when that lookup throws and
        // AppVersion is left out.
        try {
            headers.put("AppName", context.getPackageName());
            headers.put("AppVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The userid header is added only when a user is signed in and that user has an email.
        User u = UserService.getUser();
        if (u != null && u.getEmail() != null) {
            headers.put("userid", u.getEmail());
        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers;
    }


    public static String[] getServices(Context ctx) {
        String[] services = {ctx.getString(R.string.service1), ctx.getString(R.string.service2)};
        return services;
    }


    @SuppressLint("DefaultLocale")
    public static String getIPAddress(boolean useIPv4) {
        String sAddr = "";
        try {

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddrNew = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddrNew);
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddrNew;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddrNew.indexOf('%'); // drop IPv6 zone suffix
                                return delim < 0 ? sAddrNew : sAddrNew.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address of the wanted family exists or an exception was swallowed above,
        // so callers get the empty string, never null.
        return sAddr;
    }

}
