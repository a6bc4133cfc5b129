/*
 * The Application class, which sets up process-wide services in onCreate. These are the Dagger app
 * component, crash reporting, an analytics manager with three trackers and the publicity tag
 * configuration. Other code reaches it through get, which casts the application context, and then
 * calls getAppComponent or getAnalyticsManager. Both return null until onCreate has run.
 */
package pt.iol.maisfutebol.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.cxense.content.CxenseContent;

import io.fabric.sdk.android.Fabric;

import pt.iol.iolservice2.android.publicity.PublicityTags;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;
import pt.iol.maisfutebol.android.analytics.CxenseAnalyticsTracker;
import pt.iol.maisfutebol.android.analytics.GoogleAnalyticsTracker;
import pt.iol.maisfutebol.android.analytics.MarkTestAnalyticsTracker;
import pt.iol.maisfutebol.android.common.di.components.AppComponent;
import pt.iol.maisfutebol.android.common.di.components.DaggerAppComponent;
import pt.iol.maisfutebol.android.common.di.modules.AppModule;
import pt.iol.maisfutebol.android.notifications.GcmIntentService;

public class MaisFutebolApp extends Application {

    private AppComponent appComponent;

    private AnalyticsManager analyticsManager;


    /**
     * Works from any Context because it casts the application context. It throws if the
     * application belongs to another class.
     */
    public static MaisFutebolApp get(Context context) {
        return (MaisFutebolApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The component is built first, so it exists before the rest of onCreate or any activity
        // asks for it.
        initializeInjector();
        checkMode();
        initAnalytics();
        //inicializar a configuração de tags publicitarias
        PublicityTags.getInstance("maisfutebol_android_mobile_pt");
        // Only below API level 14 is the Sherlock light theme applied to the application.
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH > Build.VERSION.SDK_INT) {
            setTheme(R.style.Theme_Sherlock_Light);

        }
    }


    private void initAnalytics() {
        Context context = getApplicationContext();
        // The content library is initialised before the trackers that depend on it are created.
        CxenseContent.init(context);

        GoogleAnalyticsTracker googleTracker = new GoogleAnalyticsTracker(context);
        MarkTestAnalyticsTracker markTestAnalyticsTracker = new MarkTestAnalyticsTracker(context);
        CxenseAnalyticsTracker cxenseAnalyticsTracker = new CxenseAnalyticsTracker(context);
        // The manager receives the trackers in this order, and initialize is called once, here.
        analyticsManager = new AnalyticsManager(googleTracker, markTestAnalyticsTracker, cxenseAnalyticsTracker);
        analyticsManager.initialize();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }


    private void initializeInjector() {

        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    private void checkMode() {
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Lets the GCM service, which does not extend BaseActivity, be injected from the app
     * component.
     */
    public void inject(GcmIntentService gcmIntentService) {

        appComponent.inject(gcmIntentService);

    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
