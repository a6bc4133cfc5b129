// Stand-in for the Chartbeat analytics tracker: no analytics service is reached, every call is a no-op.
package com.chartbeat.androidsdk;

import android.content.Context;

public final class Tracker {

    public static boolean DEBUG_MODE;

    private Tracker() {
    }

    public static void setupTracker(String accountId, String domain, Context context) {
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
    }

    public static void userInteracted() {
    }
}
