/*
 * Shows a team's squad as a sectioned list with a banner ad slot. An inner view holder owns the
 * list, its adapter and the refresh spinner. The fragment owns the team id, the ranking passed in,
 * the ad state and the RxJava subscriptions. onCreateView builds the holder, reads arguments and
 * the stored active team, sets up the ad slot, binds the adapter and then starts the squad fetch.
 * Tapping a player opens that player's screen with the same ranking. Subscriptions are cleared and
 * the banner destroyed when the view goes away.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.GuiaTeamSquadListAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;

import timber.log.Timber;

/**
 * The view fields are set in onCreateView. holder is the only route to the squad list and spinner.
 */
public class GuiaSquadFragment extends BaseFragmentAlt {
    public ViewHolder holder;
    public int competitionId;
    public int teamId;
    public Ranking ranking;
    /**
     * The banner now on screen. A newer successful load destroys and replaces it, and
     * onDestroyView destroys it and sets it to null.
     */
    public BannerAd bannerAd;
    public FrameLayout adContainer, adPlaceholder;
    /**
     * The ad container's own layout params, saved before a failed load can replace them with
     * zero-size params, so that a later successful load can restore them.
     */
    private ViewGroup.LayoutParams adContainerParams;
    /**
     * Holds the squad fetch subscriptions. clear() in onDestroyView disposes them but keeps the
     * container usable if the view is created again.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * This is the same SwipeRefreshLayout view that the holder looks up, so the listener set on it
     * in onCreateView replaces the holder's. Both listeners call fetchSquad.
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * A non-static inner class, so its click listener can reach the enclosing fragment's ranking
     * and activity.
     */
    public class ViewHolder {
        public RecyclerView squadList;
        public SwipeRefreshLayout refreshLayout;
        public RecyclerView.Adapter adapter;
        public View view;

        public ViewHolder(View view, FetchAndPopulateListener fetchListener) {
            this.view = view; // Store the View object
            refreshLayout = view.findViewById(R.id.view_iguia_team_squad_refresh);
            squadList = view.findViewById(R.id.fragment_iguia_team_squad_list);
            // The layout manager and the refresh listener are attached in the constructor. The
            // adapter is attached separately by bindAdapter.
            setRefreshListener(fetchListener);
            setupLayoutManager();
        }

        /**
         * Must run before the first fetch completes. setSquad only fills the list when a
         * GuiaTeamSquadListAdapter is already in place, and otherwise drops the data.
         */
        public void bindAdapter() {
            GuiaTeamSquadListAdapter adapter = new GuiaTeamSquadListAdapter();
            this.adapter = adapter;
            adapter.setListener(elem -> {
                // The fragment's ranking is read at click time, not when the listener is set up.
                GuiaPlayerFragment next = GuiaPlayerFragment.newInstance(elem, getOuterFragment().ranking);
                // Navigation only happens inside MainActivity.
                if (getOuterFragment().getActivity() != null && getOuterFragment().getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getOuterFragment().getActivity();
                    mainActivity.pushFragment(next);
                }
            });
            squadList.setAdapter(adapter);
        }

        public void setSquad(List<PlayerElemDTO> squad) {
            // Before bindAdapter the adapter is null and the squad is dropped.
            if (adapter instanceof GuiaTeamSquadListAdapter) {
                ((GuiaTeamSquadListAdapter) adapter).buildSections(squad);
                // buildSections regroups the players, and then the whole list is redrawn.
                adapter.notifyDataSetChanged();
            }
        }

        public void showRefresh() {
            refreshLayout.setRefreshing(true);
        }

        public void hideRefresh() {
            refreshLayout.setRefreshing(false);
        }

        public final void setupLayoutManager() {
            squadList.setLayoutManager(new LinearLayoutManager(squadList.getContext()));
        }

        public final void setRefreshListener(FetchAndPopulateListener fetchListener) {
            // Keeps the listener as a method reference, so the holder does not need to know what a
            // fetch does.
            refreshLayout.setOnRefreshListener(fetchListener::onFetchRequested);
        }

        /**
         * Returns the enclosing fragment instance through the qualified this.
         */
        private GuiaSquadFragment getOuterFragment() {
            return GuiaSquadFragment.this;
        }
    }

    @SuppressLint("CheckResult")
    private void fetchSquad() {
        disposables.add(APIClient.INSTANCE.getTeamSquad(teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> holder.showRefresh())
                .subscribe(squad -> {
                    // A null squad leaves the list as it was, but the spinner is still hidden.
                    if (squad != null) {
                        holder.setSquad(squad);
                    }
                    holder.hideRefresh();
                }, throwable -> {
                    // Errors are only logged. The list keeps whatever it showed before.
                    Timber.e(throwable);
                    holder.hideRefresh();
                }));
    }

    @Override
    public void onDestroyView() {
        // Pending fetches are disposed first so their callbacks do not touch the holder's views
        // after the view is gone.
        disposables.clear();
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    /**
     * Lets the holder ask for a reload without a reference to the fragment. onCreateView passes
     * this::fetchSquad.
     */
    public interface FetchAndPopulateListener {
        void onFetchRequested();
    }

    /**
     * Packs the ids and the Parcelable ranking into arguments. onCreateView reads them back under
     * the same keys.
     */
    public static GuiaSquadFragment newInstance(int competitionId, int teamId, Ranking ranking) {
        GuiaSquadFragment fragment = new GuiaSquadFragment();
        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        args.putInt("teamId", teamId);
        args.putParcelable("ranking", ranking);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_squad_guia, container, false);
        // The holder is created before arguments are read. That is fine, because fetchSquad reads
        // teamId only when it runs.
        holder = new ViewHolder(view, this::fetchSquad);

        if (getArguments() != null){
            // Missing keys give -1.
            this.competitionId = getArguments().getInt("competitionId", -1);
            this.teamId = getArguments().getInt("teamId", -1);
            this.ranking = getArguments().getParcelable("ranking");
        }

        // A stored active team takes precedence over the argument
        if (getContext() != null){
            SharedPreferences prefs = getContext().getSharedPreferences("your_shared_prefs_name", Context.MODE_PRIVATE);
            // For example, with argument teamId 42 and a stored value of 7, the squad for 7 is
            // fetched. With nothing stored, 42 is kept.
            teamId = prefs.getInt("GuiaActiveTeam", teamId);
        }

        // Ads implementation
        refreshLayout = view.findViewById(R.id.view_iguia_team_squad_refresh);
        adContainer = view.findViewById(R.id.view_iguia_standings_ad_container);
        // Captured before any ad callback can replace the params with zero-size ones.
        adContainerParams = adContainer.getLayoutParams();
        adPlaceholder = view.findViewById(R.id.view_iguia_standings_ad_placeholder);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchSquad();
            }
        });
        // Resets the slot to the placeholder and may start an ad load.
        refreshAdState();
        loadAd();

        // The adapter must be bound before fetchSquad, or the first result would be dropped by
        // setSquad.
        holder.bindAdapter();
        fetchSquad();
        return view;
    }

    /**
     * Requests a banner only with stored consent, a non-premium user and Config.enabled set, and
     * only while an activity is attached. It uses the same ad unit section and page as the
     * rankings screen.
     */
    private void loadAd() {
        boolean hasConsent = preferences.getBoolean("consent", false);
        if (hasConsent && !userManager.isPremium() && Config.enabled) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;

            String adUnitId = AdTags.bannerAdUnitId("guia-mf", "classificacao", true);
            BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);
            Bundle adBundle = new Bundle();
            String consent = Publicity.getAdditionalConsent(activity);
            // Additional consent is attached only when non-empty, both to the AdMob extras and to
            // custom targeting.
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
                        // The container stays collapsed until a later successful load restores the
                        // saved params.
                        adContainer.setVisibility(View.GONE);
                        adPlaceholder.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onAdLoaded(BannerAd ad) {
                    // Get the view from the BannerAd instance
                    activity.runOnUiThread(() -> {
                        // A banner left over from an earlier load is destroyed unless it is the
                        // same instance.
                        if (bannerAd != null && bannerAd != ad) bannerAd.destroy();
                        bannerAd = ad;
                        View adView = ad.getView(activity);

                        // Add the view to the ad container
                        adContainer.removeAllViews();
                        // Restores the saved params in case an earlier failure shrank the
                        // container to zero.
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
     * Clears old ad views and shows the placeholder, then either asks for an ad or hides both
     * views when there is no consent or the user is premium.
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
}
