/*
 * Shows a banner ad slot in the live games list, loading a banner only after the user has given
 * consent and showing a placeholder until it arrives. bind records the position and either reuses
 * a banner the holder already has or calls loadAd. loadAd builds a request with consent extras,
 * keywords and category targeting taken from the game. The load callback checks that the holder
 * still shows the same position before placing the banner; if the holder has been rebound,
 * loadCurrent retries for the new position. The loading flag keeps at most one request in flight
 * per holder.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.utils.StringUtils;

public class LiveGameAdViewHolder extends BaseViewHolder<Integer> {

    public FrameLayout adContainer;
    public FrameLayout placeholder;

    public BannerAd bannerAd;
    /**
     * Holds the position from the latest bind and is null before the first one. It is compared
     * with the position a load started for, to detect stale results.
     */
    public Integer position = null;
    /**
     * Set while a request is in flight; loadAd refuses to start another until a callback resets
     * it.
     */
    public boolean loading = false;
    public String adSection;
    public String customTargeting;
    public int highlightedIndex;
    public String adCategory;
    public LiveGameElemDTO game;

    public SharedPreferences preferences;

    public LiveGameAdViewHolder(ViewGroup parent, String adSection, String customTargeting, int highlightedIndex, String adCategory, LiveGameElemDTO game) {
        super(parent, R.layout.view_list_item_livegame_ad);
        this.adSection = adSection;
        this.customTargeting = customTargeting;
        this.highlightedIndex = highlightedIndex;
        this.adCategory = adCategory;
        this.game = game;
        this.preferences = parent.getContext().getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
    }

    private void showAd() {
        Activity activity = findActivity(itemView.getContext());
        if (activity == null) return;

        // The banner view is re-added only when adContainer does not already hold it, so rebinding
        // the same position does not detach and reattach it.
        View adView = bannerAd.getView(activity);
        if (adView.getParent() != adContainer) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
        placeholder.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
    }

    private void hideAd() {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupViews() {
        adContainer = itemView.findViewById(R.id.view_list_item_ad_container);
        placeholder = itemView.findViewById(R.id.view_list_item_ad_placeholder);
    }

    @Override
    public void bind(Integer integer) {
        super.bind(integer);
        position = integer;

        // Without the stored consent flag, which defaults to false, no ad is loaded and the
        // container is hidden; the placeholder is left as it was.
        if (!preferences.getBoolean("consent", false)) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        if(bannerAd != null) {
            showAd();
        } else {
            hideAd();
            loadAd(integer);
        }
    }

    public void loadAd(Integer integer) {
        if(!Config.enabled) return;

        Activity activity = findActivity(itemView.getContext());

        if(activity == null || loading) {
            return;
        }

        loading = true;

        // With highlightedIndex 3, binding position 3 asks for the big unit and position 4 for the
        // regular one.
        boolean bigAd = integer == highlightedIndex;

        String adUnitId = AdTags.bannerAdUnitId(adSection, adCategory, bigAd);

        BannerAdRequest.Builder builder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);
        String additionalConsent = Publicity.getAdditionalConsent(activity);

        // The additional consent string is sent both as AdMob source extras and as custom
        // targeting, and only when it is present.
        if(additionalConsent != null && !additionalConsent.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("IABTCF_AddtlConsent", additionalConsent);
            builder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
            builder.putCustomTargeting("IABTCF_AddtlConsent", additionalConsent);
        }

        if (customTargeting != null && !customTargeting.isEmpty()) {
            builder.addKeyword(customTargeting);
        }

        List<String> palavrasChave = new LinkedList<>();
        // Each of the game's keywords is normalized before it becomes the category value. With no
        // game or no keywords, the key is not set.
        if(game != null && game.getPalavrasChave() != null) {
            for (String palavra : game.getPalavrasChave()) {
                palavrasChave.add(StringUtils.normalize(palavra));
            }
            builder.putCustomTargeting("category", palavrasChave);
        }

        BannerAd.load(builder.build(), new AdLoadCallback<BannerAd>() {
            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                loading = false;
                // Ignore the result if this holder was rebound to another position meanwhile
                if(!Objects.equals(position, integer)) {
                    // For example, a load started for position 2 finishes after the holder was
                    // rebound to 5. The banner is dropped and loadCurrent asks for position 5.
                    loadCurrent(activity);
                    return;
                }
                // Keeping the banner lets later binds of this holder call showAd instead of
                // loading again.
                LiveGameAdViewHolder.this.bannerAd = bannerAd;
                activity.runOnUiThread(() -> {
                    View adView = bannerAd.getView(activity);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    placeholder.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                if(!Objects.equals(position, integer)) {
                    loadCurrent(activity);
                    return;
                }
                // On failure the container is hidden, the placeholder set by hideAd stays visible,
                // and no retry is made for this position.
                activity.runOnUiThread(() -> adContainer.setVisibility(View.GONE));
            }
        });
    }

    /**
     * Requests an ad for the current binding when none is shown and consent is given.
     */
    private void loadCurrent(Activity activity) {
        activity.runOnUiThread(() -> {
            // This is rechecked on the UI thread because the bind, the banner or the consent may
            // have changed since the callback fired.
            if (bannerAd == null && position != null && preferences.getBoolean("consent", false)) {
                loadAd(position);
            }
        });
    }
}
