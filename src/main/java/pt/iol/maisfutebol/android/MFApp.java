/*
 * Sets up the application process. onCreate configures the Gemius SDK, starts ad SDK
 * initialization on a background thread and builds the dependency component. It then initializes
 * Firebase, logging, Picasso, notifications, RxJava error handling, analytics, Taboola and the
 * Chartbeat tracker, and finally publishes itself in the static instance field. The static
 * accessors read managers through that field, so they work only after onCreate has finished.
 * trackSection builds a screen-view URL off the main thread from a random eight-digit number, the
 * advertising id when one is available and a JSON payload of app name and section. It then sends
 * that URL through the shared API client.
 */
package pt.iol.maisfutebol.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.chartbeat.androidsdk.Tracker;
import com.facebook.ads.AudienceNetworkAds;
import com.gemius.sdk.GemiusSdk;
import com.gemius.sdk.usertracking.DataProcessingConsentSource;
import com.gemius.sdk.utils.Duration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.taboola.android.TBLPublisherInfo;
import com.taboola.android.Taboola;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.analytics.AnalyticsTracker;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsManager;
import pt.iol.maisfutebol.android.analytics.MarkTestAnalyticsTracker;
import pt.iol.maisfutebol.android.modules.AppModule;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.notifications.NotificationHelper;
import pt.iol.maisfutebol.android.utils.CrashlyticsTree;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MFApp extends MultiDexApplication {

    /**
     * Assigned only as the last step of onCreate. Calls made earlier get null from getInstance,
     * and the accessors built on it throw NullPointerException.
     */
    public static MFApp instance;

    public AppComponent appComponent;
    public AnalyticsManager analyticsManager;
    public FirebaseAnalyticsManager firebaseAnalyticsManager;

    public TBLPublisherInfo publisherInfo;

    public static AnalyticsManager getAnalyticsManager() {
        return getInstance().analyticsManager;
    }


    /**
     * Prefers the label string resource. When labelRes is 0, meaning no resource was set, it uses
     * nonLocalizedLabel instead. A null context yields an empty string.
     */
    public static String getAppName(Context context) {
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        } else {
            return "";
        }
    }

    public static Context getAppContext() {
        return MFApp.getInstance().getApplicationContext();
    }


    public static FirebaseAnalyticsManager getFirebaseAnalyticsManager() {
        return getInstance().firebaseAnalyticsManager;
    }

    public static MFApp getInstance() {
        return instance;
    }

    /**
     * Stores the built component in appComponent, which getAppComponent returns. Run this before
     * any screen asks for injection.
     */
    public final void initDagger() {
        AppModule appModule = new AppModule(this);
        appComponent = DaggerAppComponent.builder()
                .appModule(appModule)
                .build();
        appComponent.injectApp(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * All work runs on AsyncTask's shared executor, because fetching the advertising id blocks and
     * must not run on the main thread.
     */
    public static void trackSection(String section) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // nextInt(90000000) yields 0 to 89999999; adding 10000000 gives 10000000 to
                // 99999999, which is always eight digits.
                String randomWeb = String.valueOf(new Random().nextInt((99999999 - 10000000) + 1) + 10000000);
                String idfa = null;
                // Any failure here leaves idfa null. The request is still sent, just without a
                // device id.
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MFApp.getAppContext());
                    if (adInfo.getId() != null) {
                        idfa = adInfo.getId();
                    }
                } catch (Exception ignore) {
                }
                try {

                    // Bracketed tokens are substituted in turn: the wamid here, then the device
                    // id, the random number and the encoded JSON below.
                    String screenViewUrl = "https://wamfactory.solution.weborama.fr/inappstream/?wamid=[WAMID]&g.did=[IDFA]&Wvar=[ENCODED_JSON_DATA]&d.r=[RANDOM]"
                            .replace("[WAMID]", "YOUR_WAM_ID");
                    if (idfa != null && !TextUtils.isEmpty(idfa)) {
                        screenViewUrl = screenViewUrl.replace("[IDFA]", idfa);
                    } else {
                        // With no id, the whole g.did parameter, including its ampersand, is
                        // removed rather than left empty.
                        screenViewUrl = screenViewUrl.replace("&g.did=[IDFA]", "");
                    }

                    screenViewUrl = screenViewUrl.replace("[RANDOM]", randomWeb);

                    JSONObject properties = new JSONObject();
                    // A JSONException here only prints a stack trace. The request still goes out
                    // with whatever keys were already added.
                    try {
                        properties.put("app", MFApp.getAppName(MFApp.getAppContext()));
                        properties.put("section", section);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String encoded = properties.toString();
                    // Percent-encodes the JSON so it fits in one query value; for example
                    // {"section":"home"} becomes %7B%22section%22%3A%22home%22%7D.
                    encoded = Uri.encode(encoded);

                    screenViewUrl = screenViewUrl.replace("[ENCODED_JSON_DATA]", encoded);
                    // Both callbacks are empty, so the response and any network failure are
                    // discarded.
                    APIClient.INSTANCE.enqueueScreenView(screenViewUrl, new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call call, Response response) {
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
                } catch (Exception ignore) {
                    // Any exception while building or enqueuing the request is printed and
                    // swallowed, so the background task ends quietly.
                    ignore.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns a fixed false, so the branches that check it, such as the debug log tree, never run.
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * One tracker array feeds the analytics manager, which is initialized before the Firebase
     * wrapper is created. Both are kept for the static getters.
     */
    public final void initAnalytics() {
        AnalyticsTracker[] trackers = new AnalyticsTracker[]{
                new MarkTestAnalyticsTracker(this)
        };
        analyticsManager = new AnalyticsManager(trackers);
        analyticsManager.initialize();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalyticsManager = new FirebaseAnalyticsManager(firebaseAnalytics);
    }

    public final void initReserved() {

    }

    public final void initPicasso() {
        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(this))
                .build();
        Picasso.setSingletonInstance(picasso);
    }

    /**
     * With isDebug returning false, only the Crashlytics tree is planted.
     */
    public final void initLogging() {
        if (isDebug()) {
            Timber.plant(new Timber.DebugTree());
        }

        Timber.plant(new CrashlyticsTree());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // init GemiusSdk
        GemiusSdk.init(getApplicationContext());
        com.gemius.sdk.Config.setAppInfo(getString(R.string.app_name), "5.1.1");
        com.gemius.sdk.Config.setDataProcessingConsentSource(DataProcessingConsentSource.CMP);
        com.gemius.sdk.Config.setCmpTimeout(Duration.of(30, TimeUnit.SECONDS));

        // init Google Mobile Ads
        new Thread(
                () -> {
                    MobileAds.initialize(this,
                            new InitializationConfig.Builder(
                                    getString(R.string.google_ca_app_pub)
                            )
                                    .build(),
                            initializationStatus -> {
                                AudienceNetworkAds.initialize(this);
                            }
                    );
                }
        ).start();

        // The component is built before the other local setup steps, so it exists before any
        // screen can request injection.
        initDagger();
        FirebaseApp.initializeApp(this);
        initReserved();
        initLogging();
        // Picasso rejects a second singleton, so this must run only once per process and before
        // the first Picasso.get().
        initPicasso();
        NotificationHelper.initialize(this);
        // Routes RxJava errors that reach no subscriber to Timber.e, using the trees that
        // initLogging planted above.
        RxJavaPlugins.setErrorHandler(Timber::e);

        initAnalytics();

        // set TBLUI publish name
        publisherInfo = new TBLPublisherInfo("YOUR_TABOOLA_PUBLISHER_ID");
        Taboola.init(publisherInfo);

        AudienceNetworkAds.initialize(this);

        Tracker.DEBUG_MODE = false;
        Tracker.setupTracker("YOUR_CHARTBEAT_ACCOUNT_ID", "news.example", getApplicationContext());

        // Published last, so getInstance is non-null only after every step above has run.
        instance = this;
    }
}
