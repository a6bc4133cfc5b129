/*
 * Shows one medium-rectangle banner ad in a list row, bound to an Integer position. setItem reads
 * the "consent" preference: without consent it collapses the row; with consent it shows an ad it
 * already holds, or shows the placeholder and starts loadAd. loadAd builds the request from the
 * tag prefix and suffix, the category, the additional-consent string and the multimedia keywords.
 * The load callbacks compare the requested position with boundPosition; if they differ, the result
 * is dropped and loadCurrent starts a load for the newer position. View changes from the callbacks
 * are posted to the UI thread.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.StringUtils;

public class AdViewHolder extends BaseViewHolder<Integer> {

    public FrameLayout adContainer;
    public FrameLayout placeholder;
    /**
     * Once loaded, it is kept for the life of the holder, and later binds reuse it without a new
     * request.
     */
    public BannerAd bannerAd;
    /**
     * The latest position passed to setItem; the callbacks compare it with the position they
     * loaded for.
     */
    public Integer boundPosition = null;
    /**
     * Keeps at most one request in flight per holder; both callbacks clear it.
     */
    public boolean loading = false;

    /**
     * Container height from the layout, restored whenever a banner is shown.
     */
    private int adContainerHeight;

    public String adTagPrefix;
    public String adCategory;
    /**
     * When the bound position equals this, mpuAdUnitId is given true to choose the ad unit.
     */
    public int firstPosition;
    public String adTagSuffix;

    public SharedPreferences preferences;
    public MultimediaDTO multimedia;

    public AdViewHolder(ViewGroup parent, String adTagPrefix, String adCategory, int firstPosition, String adTagSuffix) {
        super(parent, R.layout.view_list_item_ad);

        this.adTagPrefix = adTagPrefix;
        this.adCategory = adCategory;
        this.firstPosition = firstPosition;
        this.adTagSuffix = adTagSuffix;

        // The "consent" flag is read from this file on every bind.
        preferences = parent.getContext().getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Same as the other constructor, but also keeps the multimedia whose keywords loadAd sends as
     * "category" targeting.
     */
    public AdViewHolder(ViewGroup parent, String adTagPrefix, String adCategory, int firstPosition, String adTagSuffix, MultimediaDTO multimedia) {
        super(parent, R.layout.view_list_item_ad);

        this.adTagPrefix = adTagPrefix;
        this.adCategory = adCategory;
        this.firstPosition = firstPosition;
        this.adTagSuffix = adTagSuffix;
        this.multimedia = multimedia;

        preferences = parent.getContext().getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public void setupViews() {
        adContainer = itemView.findViewById(R.id.view_list_item_ad_container);
        placeholder = itemView.findViewById(R.id.view_list_item_ad_placeholder);
        // Read before any bind can set the height to 0, so showAd and onAdLoaded can restore the
        // layout's own value.
        adContainerHeight = adContainer.getLayoutParams().height;
    }

    @Override
    public void setItem(Integer position) {
        super.setItem(position);
        this.boundPosition = position;

        // A missing flag counts as no consent.
        if (preferences.getBoolean("consent", false)) {
            if (bannerAd != null) {
                showAd();
            } else {
                showPlaceholder();
                loadAd(position);
            }
        } else {
            // Without consent no ad is shown.
            adContainer.getLayoutParams().height = 0;
            adContainer.setVisibility(View.GONE);
        }
    }

    public void loadAd(Integer position) {
        // When disabled, the placeholder set up by setItem stays visible and nothing is requested.
        if (!Config.enabled) {
            return;
        }

        Activity activity = findActivity(itemView.getContext());
        if (activity == null) return;
        // A second call while a request is pending returns here; the pending callback handles any
        // rebinding through boundPosition.
        if (loading) return;
        loading = true;

        // position is unboxed and compared by value with the int firstPosition.
        String adUnitId = AdTags.mpuAdUnitId(adTagPrefix, adTagSuffix, position == firstPosition);
        BannerAdRequest.Builder adRequest = new BannerAdRequest.Builder(adUnitId, AdSize.MEDIUM_RECTANGLE);

        // The additional-consent string is sent twice: as AdMob adapter extras and as a custom
        // targeting value, both under the same key.
        String consent = Publicity.getAdditionalConsent(activity);
        if (consent != null && !consent.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("IABTCF_AddtlConsent", consent);

            adRequest.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
            adRequest.putCustomTargeting("IABTCF_AddtlConsent", consent);
        }

        if (adCategory != null && !adCategory.isEmpty()) {
            adRequest.addKeyword(adCategory);
        }

        // add keywords
        List<String> keywords = new LinkedList<>();
        if (multimedia != null && multimedia.getPalavrasChave() != null) {
            // Each keyword is normalized before it is added to the targeting list.
            for (String keyword : multimedia.getPalavrasChave()) {
                keywords.add(StringUtils.normalize(keyword));
            }
            adRequest.putCustomTargeting("category", keywords);
        }

        BannerAd.load(adRequest.build(), new AdLoadCallback<BannerAd>() {
            @Override
            public void onAdLoaded(BannerAd ad) {
                loading = false;

                // The holder was rebound to another position meanwhile
                if (!Objects.equals(boundPosition, position)) {
                    loadCurrent(activity);
                    return;
                }

                // Stored before the UI update is posted, so a bind that comes before that update
                // already takes the showAd path.
                bannerAd = ad;

                // The callback can run off the main thread, so every view change is posted to it.
                activity.runOnUiThread(() -> {
                    View bannerView = ad.getView(activity);

                    adContainer.removeAllViews();
                    adContainer.addView(bannerView);

                    // Brings back the layout height in case an earlier refusal or failure set it
                    // to 0.
                    adContainer.getLayoutParams().height = adContainerHeight;
                    placeholder.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;

                if (!Objects.equals(boundPosition, position)) {
                    loadCurrent(activity);
                    return;
                }

                // After a failure the container collapses, but the placeholder that
                // showPlaceholder made visible is left as it is.
                activity.runOnUiThread(() -> {
                    adContainer.getLayoutParams().height = 0;
                    adContainer.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * Requests an ad for the current binding when none is shown and consent is given.
     */
    private void loadCurrent(Activity activity) {
        // The check runs on the UI thread, so it sees the newest binding and consent value; if an
        // ad arrived in the meantime, nothing is loaded.
        activity.runOnUiThread(() -> {
            if (bannerAd == null && boundPosition != null && preferences.getBoolean("consent", false)) {
                loadAd(boundPosition);
            }
        });
    }

    /**
     * Must only be called when bannerAd is non-null; setItem makes sure of this.
     */
    public final void showAd() {
        Activity activity = findActivity(itemView.getContext());
        if (activity == null) return;

        View bannerView = bannerAd.getView(activity);

        ViewParent parent = bannerView.getParent();
        // Leaves the banner where it is when it is already in this container, so the view is not
        // removed and added again on each rebind.
        if (parent != adContainer) {
            adContainer.removeAllViews();
            adContainer.addView(bannerView);
        }

        adContainer.getLayoutParams().height = adContainerHeight;
        placeholder.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
    }

    public final void showPlaceholder() {
        // Removes any banner left over from the previous bind; the placeholder stays until a load
        // succeeds.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);
    }
}
