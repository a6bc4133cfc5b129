/*
 * Keeps app-wide interstitial state in static fields: a navigation counter, the loaded ad, and two
 * flags for load progress. Callers bump the counter on navigation and ask canShowAd whether it has
 * reached 3. showAd then shows the ad through the caller's callback, or reports why it could not.
 * After a show, or after a finished load that left nothing showable, showAd resets and preloads
 * through loadAd, whose callback fills the fields back in. Premium users never get an ad; every
 * show path reports them as a failure.
 */
package pt.iol.maisfutebol.android.publicity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.managers.UserManager;

public abstract class Publicity {

    /**
     * Starts at 2 so the first increment already reaches the threshold of 3. After a shown ad
     * resetCounter sets it to 0, so three more increments (0→1→2→3) are needed before the next one
     * is due.
     */
    public static int interstitialCounter = 2;
    public static InterstitialAd interstitialAd;

    /**
     * Only ever set to true, here or on the premium path of loadAd. Before the first load attempt
     * finishes, it keeps showAd from starting a second request.
     */
    public static boolean loadComplete;
    /**
     * True only between a successful load and the next loadAd call, which clears it first, so a
     * loaded ad is shown at most once.
     */
    public static boolean adReady;

    public static boolean setLoadComplete(boolean loadComplete) {
        return Publicity.loadComplete = loadComplete;
    }

    public static boolean setAdReady(boolean adReady) {
        return Publicity.adReady = adReady;
    }

    public static InterstitialAd setInterstitialAd(InterstitialAd interstitialAd) {
        return Publicity.interstitialAd = interstitialAd;
    }

    /**
     * When the counter is below 3 and the user is not premium, the callback is not called at all.
     */
    public static void showAdIfDue(Context context, UserManager userManager, InterstitialAdEventCallback callback) {
        if (userManager != null && userManager.isPremium()) {
            callback.onAdFailedToShowFullScreenContent(new FullScreenContentError(FullScreenContentError.ErrorCode.INTERNAL_ERROR, "Premium user - ads disabled", null));
            return;
        }

        if (interstitialCounter >= 3) {
            showAd(context, userManager, callback);
        }
    }

    /**
     * Same rule as showAdIfDue, without side effects: false for premium users, otherwise true once
     * the counter is 3 or more.
     */
    public static boolean canShowAd(Context context, UserManager userManager) {
        if (userManager != null && userManager.isPremium()) {
            return false;
        }
        return interstitialCounter >= 3;
    }

    public static String getAdditionalConsent(Context context) {
        // Reads the IAB TCF additional-consent string from default shared preferences, giving an
        // empty string when it is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_AddtlConsent", "");
    }

    public static void loadAd(Context context, String page, String section, UserManager userManager) {
        // Premium users get no ad: the slot is emptied and marked complete without any network
        // request.
        if (userManager != null && userManager.getCurrentProfile() != null && userManager.getCurrentProfile().getUserIsPremium()) {
            adReady = false;
            loadComplete = true;
            interstitialAd = null;
            return;
        }

        // Cleared before requesting, so the ad just shown cannot be shown again while the next one
        // loads. With a null context nothing is requested and loadComplete keeps its old value.
        adReady = false;
        if (context != null) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder(AdTags.interstitialAdUnitId("hp", "hp"));

            String additionalConsent = getAdditionalConsent(context);
            // Consent is sent only when non-empty, both as AdMob adapter extras and as custom
            // targeting under the same key.
            if (additionalConsent != null && !additionalConsent.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("IABTCF_AddtlConsent", additionalConsent);
                requestBuilder.putAdSourceExtrasBundle(AdMobAdapter.class, bundle);
                requestBuilder.putCustomTargeting("IABTCF_AddtlConsent", additionalConsent);
            }

            InterstitialAd.load(requestBuilder.build(), new AdLoadCallback<InterstitialAd>() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    setInterstitialAd(ad);
                    setLoadComplete(true);
                    setAdReady(true);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // On failure the previous ad object stays in interstitialAd but adReady is
                    // false, so showAd takes its "already shown" branch.
                    setLoadComplete(true);
                    setAdReady(false);
                }
            });
        }
    }

    public static void incrementCounter() {
        interstitialCounter++;
    }

    public static void resetCounter() {
        interstitialCounter = 0;
    }

    public static void showAd(Context context, UserManager userManager, InterstitialAdEventCallback callback) {
        if (userManager != null && userManager.isPremium()) {
            callback.onAdFailedToShowFullScreenContent(new FullScreenContentError(FullScreenContentError.ErrorCode.INTERNAL_ERROR, "Premium user - ads disabled", null));
            return;
        }

        if (interstitialAd != null) {
            if (adReady) {
                interstitialAd.setImmersiveMode(true);
                interstitialAd.setAdEventCallback(callback);
                // The cast requires callers to pass an Activity as the context.
                interstitialAd.show((Activity) context);

                // Resetting before reloading restarts the count at 0 for the next ad. loadAd
                // clears adReady, so this same ad cannot be shown twice.
                resetCounter();
                loadAd(context, "hp", "hp", userManager);
            } else {
                // A non-null ad that is not ready was either already shown or left over from a
                // failed reload. A new load starts only once the previous attempt has finished.
                callback.onAdFailedToShowFullScreenContent(new FullScreenContentError(FullScreenContentError.ErrorCode.INTERNAL_ERROR, "Interstitial Ad already shown", null));
                if (loadComplete) {
                    loadAd(context, "hp", "hp", userManager);
                }
            }
        } else {
            callback.onAdFailedToShowFullScreenContent(new FullScreenContentError(FullScreenContentError.ErrorCode.INTERNAL_ERROR, "Interstitial Ad not loaded", null));
            if (loadComplete) {
                loadAd(context, "hp", "hp", userManager);
            }
        }
    }
}
