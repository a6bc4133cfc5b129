package pt.iol.maisfutebol.android.ui.fragments.main.home;

import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

/**
 * Lets an owner supply the callback used for a full-screen ad.
 */
public interface FullScreenCallbackProvider {
    /**
     * Supplies the event callback for a full-screen ad.
     */
    InterstitialAdEventCallback createAdCallback(Runnable onDismiss);
}
