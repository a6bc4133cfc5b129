// Stand-in for the ads SDK's AdMob mediation adapter; the app only names its class as the key of an extras bundle.
package com.google.android.gms.ads.mediation.admob;

public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
