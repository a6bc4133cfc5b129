// Stand-in for the ads SDK's interstitial ad: no ad server is reached, so every load ends in "no fill".
package com.google.android.libraries.ads.mobile.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface InterstitialAd {

    void setAdEventCallback(InterstitialAdEventCallback callback);

    void setImmersiveMode(boolean immersiveMode);

    void show(Activity activity);

    static void load(AdRequest request, AdLoadCallback<InterstitialAd> callback) {
        // Answered later on the main thread, as a real load is answered after its request.
        LoadAdError error = new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No fill for ad unit " + request.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
    }
}
