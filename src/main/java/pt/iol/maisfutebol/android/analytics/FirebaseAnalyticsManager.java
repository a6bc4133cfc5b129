/*
 * Sends a FirebaseAnalyticsEvent to the caller-supplied Firebase Analytics client, with getName as
 * the event name and toBundle as its parameters.
 */
package pt.iol.maisfutebol.android.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs FirebaseAnalyticsEvents to Firebase Analytics.
 */
public class FirebaseAnalyticsManager {

    private final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsManager(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }

    public void logEvent(FirebaseAnalyticsEvent event) {
        firebaseAnalytics.logEvent(event.getName(), event.toBundle());
    }
}
