/*
 * Shows a competition's league table with a banner ad slot. It reads the competition id and name
 * from the fragment arguments, fetches rankings off the main thread, and picks a grouped or a flat
 * adapter for them. Tapping a team opens its league stats screen, and swipe-to-refresh runs the
 * same fetch again. The ad slot starts as a placeholder and ends as either the loaded banner or
 * nothing, depending on stored consent, premium status and a global switch. The current banner is
 * kept in a field so that a newer load or the destruction of the view can release it.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.RankingsAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.RankingsGroupAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;

import timber.log.Timber;

/**
 * View fields are filled in onCreateView and setupToolbar, so they are null until onCreateView has
 * run.
 */
public class GuiaRankingsFragment extends BaseToolbarFragment {
    /**
     * Set to -1 when the arguments bundle lacks the key, and left at 0 when there are no arguments
     * at all.
     */
    public int competitionId;
    public String competitionName;

    public RecyclerView rankingList;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView.Adapter adapter;
    public TextView noClassificationsText;
    public FrameLayout standingsContainer, adContainer, adPlaceholder;
    /**
     * The ad container's own layout params, captured before a failed load can swap in zero-size
     * params. A later successful load restores them so the banner gets its intended size again.
     */
    private ViewGroup.LayoutParams adContainerParams;
    public LinearLayout detailedHeaderContainer;
    /**
     * The banner now on screen. A newer successful load destroys and replaces it, and
     * onDestroyView destroys it and sets it to null.
     */
    public BannerAd bannerAd;

    public AppBarLayout appBarLayout;
    public Toolbar appBarToolbar;
    public ImageView settingsBackButton;

    @Override
    public int getLayoutResId() {
        // onCreateView inflates league_ranking_guia itself and does not use this resource id.
        return 0;
    }

    @Override
    public int getToolbarId() {
        // This is the same id that setupToolbar looks up inside toolbar_layout.
        return R.id.toolbar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.league_ranking_guia, container, false);

        // Arguments must be read before setupToolbar runs, because the toolbar title is set from
        // competitionName.
        Bundle args = getArguments();
        if (args != null){
            this.competitionId = args.getInt("competitionId", -1);
            this.competitionName = args.getString("competitionName", "");
        }

        // The list gets its layout manager here, once. Each later fetch only swaps the adapter.
        rankingList = (RecyclerView)rootView.findViewById(R.id.fragment_livegame_details_ranking_list);
        rankingList.setLayoutManager(new LinearLayoutManager(getContext()));
        standingsContainer = rootView.findViewById(R.id.view_guia_standings_list);
        // The ad views, the empty-state text, the header and the refresh layout are all looked up
        // inside standingsContainer, not the root view.
        adContainer = standingsContainer.findViewById(R.id.view_iguia_standings_ad_container);
        // This has to be captured now, while the params are still the layout's own, before any ad
        // callback changes them.
        adContainerParams = adContainer.getLayoutParams();
        adPlaceholder = standingsContainer.findViewById(R.id.view_iguia_standings_ad_placeholder);
        noClassificationsText = standingsContainer.findViewById(R.id.no_classifications_string);
        detailedHeaderContainer = standingsContainer.findViewById(R.id.view_guiamf_ranking_list_detailed_header_container);
        this.refreshLayout = standingsContainer.findViewById(R.id.view_iguia_standings_refresh);

        setupToolbar(rootView);

        // Swipe-to-refresh runs a full reload, which rebuilds the adapter from scratch.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRankings();
            }
        });

        // Ads
        refreshAdState();
        loadAd();

        // This is the initial fetch. The spinner turns on as the request is subscribed.
        loadRankings();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The banner is released with the view, and the field is set to null so that a recreated
        // view starts without a stale banner.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    @SuppressLint("CheckResult")
    public void loadRankings() {
        // Fetches on the io scheduler and handles the result on the main thread. The subscription
        // is registered with the base class's addDisposable. Both the success path and the error
        // path turn the spinner off.
        addDisposable(APIClient.INSTANCE.getRankings(competitionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> refreshLayout.setRefreshing(true))
                .subscribe(rankings -> {
                    // A null or empty response shows the "no classifications" text and hides both
                    // the header and the list.
                    if (rankings == null || rankings.isEmpty()) {
                        noClassificationsText.setVisibility(View.VISIBLE);
                        detailedHeaderContainer.setVisibility(View.GONE);
                        rankingList.setVisibility(View.GONE);
                    } else {
                        noClassificationsText.setVisibility(View.GONE);
                        detailedHeaderContainer.setVisibility(View.VISIBLE);
                        rankingList.setVisibility(View.VISIBLE);

                        // The grouped adapter is used only when every ranking belongs to a group
                        Boolean grupos = true;
                        // For example, with three rankings in groups A, A and B the grouped
                        // adapter is used. If any one ranking has a null group, the loop stops
                        // there and the flat adapter gets the whole list.
                        for (Ranking ranking : rankings) {
                            if (ranking.getGrupo() == null) {
                                grupos = false;
                                break;
                            }
                        }

                        if (grupos){
                            // The grouped and flat click handlers do the same work. Only the
                            // callback name differs between the two adapter interfaces.
                            adapter = new RankingsGroupAdapter(new RankingsGroupAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(Ranking ranking) {
                                    // Rows without a team cannot be opened, so the click is
                                    // ignored.
                                    if (ranking.getTeam() == null) return;
                                    // The tapped team is stored as GuiaActiveTeam before
                                    // navigating, so other screens can read which team is active.
                                    preferences.edit().putInt("GuiaActiveTeam", ranking.getTeam().getId()).apply();
                                    Fragment f = new GuiaTeamLeagueStatsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("competitionName", competitionName);
                                    bundle.putInt("competitionId", competitionId);
                                    bundle.putInt("teamId", ranking.getTeam().getId());
                                    f.setArguments(bundle);
                                    // Navigation only happens inside MainActivity, through its
                                    // fragment stack. In any other host, the tap only stores the
                                    // preference.
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        mainActivity.pushFragment(f);
                                    }
                                }
                            });
                            ((RankingsGroupAdapter)adapter).groupRankings(rankings);
                        } else {
                            adapter = new RankingsAdapter(rankings, new RankingsAdapter.OnItemClickListener() {
                                @Override
                                public void onRankingClick(Ranking ranking) {
                                    if (ranking.getTeam() == null) return;
                                    preferences.edit().putInt("GuiaActiveTeam", ranking.getTeam().getId()).apply();
                                    Fragment f = new GuiaTeamLeagueStatsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("competitionName", competitionName);
                                    bundle.putInt("competitionId", competitionId);
                                    bundle.putInt("teamId", ranking.getTeam().getId());
                                    f.setArguments(bundle);
                                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        mainActivity.pushFragment(f);
                                    }
                                }
                            });
                        }
                        // Each successful load replaces the previous adapter.
                        rankingList.setAdapter(adapter);
                    }
                    this.refreshLayout.setRefreshing(false);
                }, throwable -> {
                    // A failed request is logged and shown the same way as an empty result.
                    Timber.e(throwable);
                    noClassificationsText.setVisibility(View.VISIBLE);
                    detailedHeaderContainer.setVisibility(View.GONE);
                    rankingList.setVisibility(View.GONE);
                    this.refreshLayout.setRefreshing(false);
                }));
    }

    /**
     * Requests an ad only when consent was stored, the user is not premium and Config.enabled is
     * set. Without an attached activity there is no context for the ad view, so it returns early.
     */
    private void loadAd() {
        boolean hasConsent = preferences.getBoolean("consent", false);
        if (hasConsent && !userManager.isPremium() && Config.enabled) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;

            // The ad unit is built from the guia-mf section, the classificacao page and the flag
            // passed as true.
            String adUnitId = AdTags.bannerAdUnitId("guia-mf", "classificacao", true);
            BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);
            Bundle adBundle = new Bundle();
            String consent = Publicity.getAdditionalConsent(activity);
            // Additional consent is attached only when present and non-empty, both as an extras
            // bundle for the AdMob adapter and as custom targeting, under the same key.
            if (consent != null && !consent.isEmpty()) {
                adBundle.putString("IABTCF_AddtlConsent", consent);
                adRequestBuilder.putAdSourceExtrasBundle(AdMobAdapter.class, adBundle);
                adRequestBuilder.putCustomTargeting("IABTCF_AddtlConsent", consent);
            }

            // Both callbacks change views through runOnUiThread, so they may be delivered on any
            // thread.
            BannerAd.load(adRequestBuilder.build(), new AdLoadCallback<BannerAd>() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // For practical consideration, we hide the ad container if loading failed.
                    activity.runOnUiThread(() -> {
                        // Zero-size params plus GONE stop a failed ad from taking space, and the
                        // placeholder goes too.
                        adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0)); // 0 pixel height container
                        // The container is not restored here. Only a later onAdLoaded puts back
                        // the saved params.
                        adContainer.setVisibility(View.GONE);
                        adPlaceholder.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onAdLoaded(BannerAd ad) {
                    // Get the view from the BannerAd instance
                    activity.runOnUiThread(() -> {
                        // A banner left over from an earlier load is destroyed unless it is the
                        // same instance just delivered.
                        if (bannerAd != null && bannerAd != ad) bannerAd.destroy();
                        bannerAd = ad;
                        View adView = ad.getView(activity);

                        // Add the view to the ad container
                        adContainer.removeAllViews();
                        // Undoes any zero-size params set by an earlier failed load.
                        adContainer.setLayoutParams(adContainerParams);
                        adContainer.addView(adView);

                        // Hide the placeholder and show the ad container
                        adPlaceholder.setVisibility(View.GONE);
                        adContainer.setVisibility(View.VISIBLE);
                    });
                }
            });
        }
    }

    /**
     * Resets the ad slot to a placeholder and clears old ad views, then asks for an ad or hides
     * the slot completely. With consent stored and a non-premium user the placeholder stays
     * visible until a load callback decides.
     */
    private void refreshAdState() {
        boolean hasConsent = preferences.getBoolean("consent", false);
        adContainer.removeAllViews();

        adContainer.setVisibility(View.GONE);
        adPlaceholder.setVisibility(View.VISIBLE);

        if (hasConsent && !userManager.isPremium()) {
            loadAd();
        } else {
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the toolbar views found under toolbar_layout, shows the title with the competition
     * name and makes the back button pop this fragment.
     */
    public final void setupToolbar(View view) {
        appBarLayout = view.findViewById(R.id.toolbar_layout);
        appBarToolbar = appBarLayout.findViewById(R.id.toolbar);
        settingsBackButton = appBarLayout.findViewById(R.id.settingsBackButton);
        TextView toolbarTitle = appBarLayout.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);

        toolbarTitle.setText(this.competitionName);

        // Going back only works when hosted by MainActivity. Otherwise the click does nothing.
        settingsBackButton.setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.popFragment();
            }
        });
    }
}
