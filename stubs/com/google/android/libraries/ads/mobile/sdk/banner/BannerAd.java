// Stand-in for the ads SDK's banner ad: no ad server is reached, so every load ends in "no fill".
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

public interface BannerAd {

    View getView(Activity activity);

    void destroy();

    static void load(BannerAdRequest request, AdLoadCallback<BannerAd> callback) {
        // Answered later on the main thread, as a real load is answered after its request.
        LoadAdError error = new LoadAdError(LoadAdError.ErrorCode.NO_FILL, "No fill for ad unit " + request.getAdUnitId());
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
    }
}
