/*
 * Loads a league standings list from the API, groups its entries by group name, and shows them in
 * a swipe-to-refresh list, with an optional banner ad. The fragment owns the network call and the
 * stored preferences. The nested ViewHolder owns the views, the adapter, the refresh wiring and
 * the banner. setUpListeners must run after onInitViews, because it uses the viewHolder created
 * there; it installs the adapter and then starts the first load. A swipe calls back into
 * loadStandings through the FetchAndPopulateListener lambda, and a tapped row comes back through
 * the ViewHolder to openTeam.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.Euro2024StandingsListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.BaseIGuiaFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.IGuiaTeamFragment;

import timber.log.Timber;

public class EuroCup2024StandingsFragment extends BaseIGuiaFragment {

    /**
     * Set in onInitViews and also stored as the root view's tag; null before that, so any method
     * touching it must run after view creation.
     */
    public ViewHolder viewHolder;
    /**
     * Raw list from the last successful response, kept so openTeam can hand the whole table to the
     * team screen; stays null until a load succeeds with an attached activity.
     */
    public List standings;

    public static EuroCup2024StandingsFragment newInstance() {
        return new EuroCup2024StandingsFragment();
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
    }

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        // The lambda becomes the swipe refresh listener, so each pull reruns loadStandings. The
        // ViewHolder constructor also sets up the list and starts a banner request right away.
        view.setTag(viewHolder = new ViewHolder(view, () -> loadStandings(), this, userManager, preferences));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_euro2024_standings;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // The adapter must exist before the first load, because showStandings does nothing unless
        // the adapter is the standings adapter type.
        viewHolder.setupAdapter();
        loadStandings();
    }

    private void loadStandings() {
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // view updates below run on the UI thread. The spinner is shown on subscribe and hidden in
        // both the success and the error branch.
        addDisposable(APIClient.INSTANCE.getGuiaStandings("71")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    viewHolder.showRefresh();
                }).subscribe(
                        standings -> {
                            // A null result or a detached fragment skips storing and display, but
                            // the spinner is still hidden after this block.
                            if (standings != null && getActivity() != null){
                                SharedPreferences.Editor editor = preferences.edit();
                                // Stores the raw entry count before grouping, so entries later
                                // dropped for lacking a group are still counted; commit writes
                                // synchronously.
                                editor.putInt("iGuiaLeagueSize", standings.size());
                                editor.commit();
                                EuroCup2024StandingsFragment.this.standings = standings;
                                viewHolder.showStandings(standings);
                            }
                            viewHolder.hideRefresh();
                        },
                        error -> {
                            Timber.e(error);
                            viewHolder.hideRefresh();
                        }
                ));
    }

    public void openTeam(StandingsElemDTO item) {
        // Ignores taps while the fragment is detached or the item is null, so nothing is written
        // and no screen opens.
        if (isAdded() && getActivity() != null && item != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("iGuiaShowSquad", false);
            // The active team id and the squad flag are written before the team screen is built.
            editor.putInt("iGuiaActiveTeam", item.getEquipa().getId());
            editor.commit();
            // Passes the whole stored table, which is null if no load has succeeded yet.
            IGuiaTeamFragment fragment = IGuiaTeamFragment.newInstance(item, standings);
            openFragment(fragment);
        }
    }

    @Override
    public void onBecomeVisible() {
        //Analytics
        MFApp.getAnalyticsManager().trackScreen("Guia MF - Classificação");
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Classificação", FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        // The view tracker needs a context, so it is skipped when no activity is attached; the
        // other analytics calls always run.
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Classificação", "Guia MF - Classificação");
        }
        MFApp.trackSection("Guia MF - Classificação");
    }

    @Override
    public void onDestroyView() {
        // A new banner is loaded when the view is created again.
        if (viewHolder != null && viewHolder.adView != null) {
            // Nulling the field keeps a destroyed banner from being reused, and the null checks
            // cover views where no banner ever loaded.
            viewHolder.adView.destroy();
            viewHolder.adView = null;
        }
        super.onDestroyView();
    }

    /**
     * Binds one inflated layout. The constructor finds the views, wires refresh and the list
     * manager, resets ad visibility and then requests a banner, so the ad request starts as soon
     * as the view exists.
     */
    public static class ViewHolder implements Euro2024StandingsListRecyclerViewAdapter.OnClickListener {

        public View root;
        public RecyclerView recyclerView;
        public RecyclerView.Adapter adapter;
        public SwipeRefreshLayout swipeRefresh;
        public LinearLayout infoLayout;
        public FetchAndPopulateListener listener;
        public EuroCup2024StandingsFragment fragment;
        public UserManager userManager;
        public BannerAd adView;
        public FrameLayout adPlaceholder;
        public FrameLayout adContainer;
        /**
         * Original container params, captured so a container collapsed to zero size after a failed
         * load can be restored when a later banner arrives.
         */
        private ViewGroup.LayoutParams adContainerParams;
        public SharedPreferences preferences;

        public ViewHolder(View root, FetchAndPopulateListener listener, EuroCup2024StandingsFragment fragment, UserManager userManager, SharedPreferences preferences) {
            this.root = root;
            this.fragment = fragment;
            this.listener = listener;
            this.userManager = userManager;
            this.preferences = preferences;

            swipeRefresh = root.findViewById(R.id.view_eurocup2024_standings_refresh);
            adContainer = root.findViewById(R.id.view_eurocup2024_standings_ad_container);
            adContainerParams = adContainer.getLayoutParams();
            adPlaceholder = root.findViewById(R.id.view_eurocup2024_standings_ad_placeholder);
            recyclerView = root.findViewById(R.id.fragment_eurocup2024_standings_list);
            infoLayout = root.findViewById(R.id.fragment_eurocup2024_standings_info);

            setupSwipeRefresh();
            setupRecyclerView();
            // Resets the container and shows the placeholder before loadAd, so the placeholder
            // holds the space while the request is pending.
            updateAdVisibility();
            loadAd();
        }

        @Override
        public void onStandingClick(StandingsElemDTO item) {
            fragment.openTeam(item);
        }

        public void setupAdapter(){
            adapter = new Euro2024StandingsListRecyclerViewAdapter();
            ((Euro2024StandingsListRecyclerViewAdapter) adapter).setItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        public void showStandings(List standings){
            // Also false while adapter is still null, so calls before setupAdapter are ignored.
            if (adapter instanceof Euro2024StandingsListRecyclerViewAdapter){
                infoLayout.setVisibility(View.VISIBLE);
                ((Euro2024StandingsListRecyclerViewAdapter) adapter).clear();
                ((Euro2024StandingsListRecyclerViewAdapter) adapter).notifyDataSetChanged();

                // A TreeMap keyed by group name orders groups by natural String order while
                // keeping response order inside each group. Example: entries x in "B", y in "A", z
                // in "B" give {"A":[y], "B":[x,z]}, flattened to y, x, z.
                Map<String, List<StandingsElemDTO>> orderedStandings = new TreeMap<>();
                List<StandingsElemDTO> list;
                StandingsElemDTO standingsElem;
                for (Object item : standings) {
                    standingsElem = (StandingsElemDTO) item;
                    if (standingsElem != null) {
                        // Null entries and entries without a group or group name are dropped and
                        // never shown.
                        if (standingsElem.getGroup() != null && standingsElem.getGroup().getNome() != null) {
                            list = orderedStandings.get(standingsElem.getGroup().getNome());
                            if (list == null) {
                                list = new ArrayList<>();
                                list.add(standingsElem);
                                orderedStandings.put(standingsElem.getGroup().getNome(), list);
                            } else
                                list.add(standingsElem);
                        }
                    }
                }

                List<StandingsElemDTO> orderedList = new ArrayList<>();
                // With no grouped entries the list stays empty, while the info layout above is
                // still made visible.
                if (orderedStandings.size() > 0) {
                    for (List<StandingsElemDTO> l : new ArrayList<>(orderedStandings.values()))
                        orderedList.addAll(l);
                }

                ((Euro2024StandingsListRecyclerViewAdapter) adapter).addStandings(orderedList);
                ((Euro2024StandingsListRecyclerViewAdapter) adapter).notifyDataSetChanged();
            }
        }

        public void hideRefresh() {
            swipeRefresh.setRefreshing(false);
        }

        public final void loadAd() {
            boolean consent = preferences.getBoolean("consent", false);
            // A request is made only with stored consent, a non-premium user and Config.enabled;
            // otherwise the state set by updateAdVisibility stays.
            if(consent && !userManager.isPremium() && Config.enabled){
                final FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    String adUnitId = AdTags.bannerAdUnitId("EURO2024", "classificacao", true);
                    BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);
                    String consentString = Publicity.getAdditionalConsent(activity);
                    // A non-empty additional consent string is sent both as AdMob adapter extras
                    // and as custom targeting; null or empty strings add nothing.
                    if (consentString != null && !consentString.isEmpty()) {
                        Bundle extras = new Bundle();
                        extras.putString("IABTCF_AddtlConsent", consentString);
                        adRequestBuilder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
                        adRequestBuilder.putCustomTargeting("IABTCF_AddtlConsent", consentString);
                    }

                    // View changes in both callbacks are posted with runOnUiThread so they run on
                    // the main thread whatever thread delivers the callback.
                    AdLoadCallback callback = new AdLoadCallback<BannerAd>(){
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // Collapse the ad container when loading fails.
                            activity.runOnUiThread(() -> {
                                // Zero-size params together with GONE remove the container's
                                // space; the saved params are restored on a later successful load.
                                getAdContainer(EuroCup2024StandingsFragment.ViewHolder.this).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                                getAdContainer(EuroCup2024StandingsFragment.ViewHolder.this).setVisibility(View.GONE);
                                getAdPlaceholder(EuroCup2024StandingsFragment.ViewHolder.this).setVisibility(View.GONE);
                            });
                        }

                        @Override
                        public void onAdLoaded(BannerAd bannerAd) {
                            // Store the loaded banner ad.
                            setAdView(EuroCup2024StandingsFragment.ViewHolder.this, bannerAd);

                            // Show the ad on screen.
                            activity.runOnUiThread(() -> {
                                View adView = bannerAd.getView(activity);
                                // Clearing first keeps at most one banner view inside the
                                // container.
                                getAdContainer(EuroCup2024StandingsFragment.ViewHolder.this).removeAllViews();
                                // Restores the params captured in the constructor, undoing a
                                // collapse left by an earlier failure.
                                getAdContainer(EuroCup2024StandingsFragment.ViewHolder.this).setLayoutParams(adContainerParams);
                                getAdContainer(EuroCup2024StandingsFragment.ViewHolder.this).addView(adView);
                                getAdPlaceholder(EuroCup2024StandingsFragment.ViewHolder.this).setVisibility(View.GONE);
                                getAdContainer(EuroCup2024StandingsFragment.ViewHolder.this).setVisibility(View.VISIBLE);
                            });
                        }
                    };

                    BannerAd.load(adRequestBuilder.build(), callback);
                }
            }
        }


        public final void updateAdVisibility(){
            boolean consent = preferences.getBoolean("consent", false);

            // The container is always emptied and hidden here; only a later successful load makes
            // it visible again.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);

            adPlaceholder.setVisibility(View.VISIBLE);

            // Without consent, or for premium users, the placeholder is hidden too, so no ad space
            // is reserved.
            if(!consent || userManager.isPremium()){
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Static accessors used from the anonymous load callback to reach this holder's fields.
         */
        public static BannerAd setAdView(EuroCup2024StandingsFragment.ViewHolder holder, BannerAd adView) {
            holder.adView = adView;
            return adView;
        }

        public static FrameLayout getAdContainer(EuroCup2024StandingsFragment.ViewHolder holder) {
            return holder.adContainer;
        }

        public static FrameLayout getAdPlaceholder(EuroCup2024StandingsFragment.ViewHolder holder) {
            return holder.adPlaceholder;
        }

        public final void setupRecyclerView() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
        }

        public final void setupSwipeRefresh() {
            swipeRefresh.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            // Refresh is delegated to the listener, so the holder never calls the fragment's
            // loading code directly.
            swipeRefresh.setOnRefreshListener(() -> listener.onRefresh());
        }

        public void showRefresh() {
            swipeRefresh.setRefreshing(true);
        }

    }

    /**
     * Single-method callback used for pull-to-refresh; the fragment supplies it as a lambda.
     */
    public interface FetchAndPopulateListener {
        void onRefresh();
    }


}
