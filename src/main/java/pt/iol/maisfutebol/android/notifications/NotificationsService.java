/*
 * Registers this device's push-notification subscriptions with a remote subscriber service and
 * keeps the chosen team and competition subscriptions in SharedPreferences. sentNotificationItem
 * toggles one subscription by editing the stored tag and id lists. It then calls sendNotification
 * to submit the full tag list with the stored registration id, and saves the lists only when that
 * call reports HTTP 200. functionToUpdate is a one-time migration that fills the stored id list
 * from the stored tags. The methods share state only through the preference keys
 * TAGSNOTIFICATIONS, IDSNOTIFICATIONS, REGIDNOT and ISNOTFIRSTTIME.
 */
package pt.iol.maisfutebol.android.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.requests.MyObjectRequest;
import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class NotificationsService {
    /**
     * Builds the subscriber URL, hands it to the Volley service and also posts it directly with
     * HttpClient on the calling thread. Returns true only if that direct POST answers 200, and
     * false on any other status or on an I/O or protocol exception.
     */
    @SuppressWarnings({ "unchecked", "deprecation" })
    public static boolean sendNotification(Context context, String regId,
            List<String> tagsNot) {
        boolean sent = false;
        // Lifting the thread policy lets the blocking HTTP call below run on whichever thread
        // calls this, including the UI thread, without StrictMode throwing.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        URLService url = new URLService(context, "Subscritor");
        url.setNotificationURL(regId, "maisfutebol", "MAISFUTEBOL");
        // Each tag is prefixed, so "Equipa_12" is sent as "maisfutebol.Equipa_12"; a null list
        // sends no tags.
        if (tagsNot != null)
            for (int j = 0; j < tagsNot.size(); j++)
                url.tag("maisfutebol." + tagsNot.get(j));

        IOLService2Volley volleyService = new IOLService2Volley(context);
        // The outcome of this request plays no part in the value this method returns.
        volleyService.sendNotification(url);

        HttpClient httpclient = new DefaultHttpClient();
        Log.w("MainActivity", "HTTP - CONNECTION");
        HttpPost httppost = new HttpPost(url.getURL());

        // The first two entries returned by getServices become the user name and password of a
        // Basic Authorization header.
        httppost.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials(MyObjectRequest
                .getServices(context)[0], MyObjectRequest.getServices(context)[1]), "UTF-8", false));

        httppost.setHeader("Content-Type", "application/xml");
        Log.w("MainActivity", "HTTP - ADD HEADER");
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // The body is an empty form; everything the server needs travels in the URL built
            // above.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            if (response != null) {
                Log.w("MainActivity", "RESPONSE: " + response.getStatusLine().getStatusCode());
                Log.w("MainActivity", "RESPONSE: " + response.getStatusLine().getReasonPhrase());
                if (response.getStatusLine().getStatusCode() == 200) {
                    sent = true;
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the client's connections are released before
            // returning.
            httpclient.getConnectionManager().shutdown();
        }
        return sent;
    }

    /**
     * Adds or removes one team or competition subscription, and returns true only when the server
     * accepted the new full tag list and the prefs were updated. When offline it shows the
     * internet dialog. A missing registration id returns false without any dialog. A failed send
     * shows the service dialog and leaves the prefs untouched.
     */
    @SuppressWarnings("unchecked")
    public static boolean sentNotificationItem(Activity context, SharedPreferences prefs,
            boolean isChecked, boolean isEquipa, String id, String nameComp) {
        boolean isOn = false;
        if (Utils.isOnline(context)) {
            String regId = prefs.getString("REGIDNOT", "");

            Log.w("NotificacoesGolos", "regId: " + regId);
            if (!regId.equals("")) {
                Log.w("NotificacoesGolos", "regId not NULL");
                List<String> tags = Utils.splitStrings(prefs, "TAGSNOTIFICATIONS");
                List<String> ids = Utils.splitStrings(prefs,
                        "IDSNOTIFICATIONS");
                Log.w("NotificacoesGolos", "" + isChecked);
                // Teams and competitions share the id list but are told apart in the tag list by
                // the "Equipa_" or "Competicao_" prefix.
                if (isChecked) {
                    if (isEquipa)
                        tags.add("Equipa_" + id);
                    else
                        tags.add("Competicao_" + id);
                    ids.add(id);
                } else {
                    // List.remove(Object) drops one matching entry if there is one, so removing an
                    // unknown tag or id changes nothing.
                    if (isEquipa)
                        tags.remove("Equipa_" + id);
                    else
                        tags.remove("Competicao_" + id);
                    ids.remove(id);
                }

                boolean resultSend = sendNotification(context, regId, tags);
                if (!resultSend) { // se não sucedeu
                    Utils.showDialogError(context, R.string.servicedialog_message, false);
                } else {
                    MaisFutebolApp.get(context).getAnalyticsManager()
                            .trackScreen("Notifica\u00e7\u00f5es - " + nameComp);

                    // Lists are stored in their toString form, e.g. "[Equipa_12, Competicao_3]",
                    // under the same keys that are read back through Utils.splitStrings.
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("TAGSNOTIFICATIONS", tags.toString());
                    edit.putString("IDSNOTIFICATIONS", ids.toString());
                    edit.commit();
                    isOn = true;
                }

            }
        } else {
            Utils.showDialogError(context, R.string.internetdialog_message2, false);

        }
        return isOn;
    }

    public static void functionToUpdate(SharedPreferences prefs) {
        boolean alreadyUpdate = prefs.getBoolean("ISNOTFIRSTTIME", false);
        // Runs only until ISNOTFIRSTTIME is set, which happens at the end of the first run.
        if (alreadyUpdate != true) {
            List<String> tags = Utils.splitStrings(prefs, "TAGSNOTIFICATIONS");
            List<String> ids = Utils.splitStrings(prefs,
                    "IDSNOTIFICATIONS");
            for (int i = 0; i < tags.size(); i++) {
                // The id is the second part of the tag split on underscores, so "Competicao_3"
                // appends "3" to the id list.
                String[] results = tags.get(i).split("_");
                ids.add(results[1]);
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("IDSNOTIFICATIONS", ids.toString());
            edit.putBoolean("ISNOTFIRSTTIME", true);// update concluido
            edit.commit();
        }
    }
}
