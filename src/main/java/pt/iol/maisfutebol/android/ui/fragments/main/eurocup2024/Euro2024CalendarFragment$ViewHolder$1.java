package pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

class Euro2024CalendarFragment$ViewHolder$1 implements AdLoadCallback<BannerAd> {

    public final Euro2024CalendarFragment.ViewHolder holder;

    public final Activity activity;

    public Euro2024CalendarFragment$ViewHolder$1(Euro2024CalendarFragment.ViewHolder viewHolder, Activity activity) {
        this.holder = viewHolder;
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Collapse the ad container if loading failed
        this.activity.runOnUiThread(() -> {
            // The container gets 0×0 layout params and View.GONE, so it takes no space after a
            // failed load.
            Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).setVisibility(8);
        });
    }

    @Override
    public void onAdLoaded(final BannerAd bannerAd) {
        // The banner is stored on the holder before switching to the UI thread.
        Euro2024CalendarFragment.ViewHolder.setAdView(this.holder, bannerAd);
        final Activity activity = this.activity;
        activity.runOnUiThread(() -> {
            View adView = bannerAd.getView(activity);
            // The container is cleared first so it never holds more than one banner.
            Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).removeAllViews();
            Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).addView(adView);
            // Placeholder becomes View.GONE and container View.VISIBLE only once a banner view is
            // in place.
            Euro2024CalendarFragment.ViewHolder.getAdPlaceholder(this.holder).setVisibility(8);
            Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).setVisibility(0);
        });
    }
}
