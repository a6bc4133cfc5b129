/*
 * Shows a league standings table fetched from the API in a pull-to-refresh list, with an optional
 * banner ad above it. The fragment owns the network call and keeps the last loaded list. Its
 * nested ViewHolder owns the views, the adapter and the ad, and calls back into the fragment for
 * refresh (through FetchAndPopulateListener) and for row taps (openTeam). The ViewHolder must
 * exist before setUpListeners runs, because setUpListeners installs the adapter and then starts
 * the first load. Tapping a row saves the team in shared preferences and opens a team fragment
 * that receives both the tapped row and the whole table.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaStandingsListRecyclerViewAdapter;

import timber.log.Timber;

public class IGuiaStandingsFragment extends BaseIGuiaFragment {

    /**
     * Created in onInitViews; every other method of the fragment dereferences it, so none of them
     * may run before that.
     */
    private ViewHolder viewHolder;
    
    // ✨ Lista de standings para passar ao fragmento da equipa
    private List<StandingsElemDTO> standings;

    /**
     * Fetches on an IO thread and handles the result on the main thread, with the subscription
     * handed to addDisposable. The spinner is shown on subscribe and hidden on success, on a null
     * result and on error alike.
     */
    private void loadStandings() {
        addDisposable(
                APIClient.INSTANCE.getGuiaStandings(null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> viewHolder.showRefresh())
                        .subscribe(
                                dto -> {
                                    // A null list or a detached fragment skips saving and display,
                                    // but the spinner is still stopped below.
                                    if (dto != null && getActivity() != null) {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // Saves the row count, so an 18-entry list stores 18 under
                                        // iGuiaLeagueSize; commit writes synchronously on the main
                                        // thread.
                                        editor.putInt("iGuiaLeagueSize", dto.size());
                                        editor.commit();
                                        
                                        // ✨ Guarda a lista de standings
                                        this.standings = dto;
                                        
                                        // Reaches the list only if setupAdapter has already run,
                                        // since showStandings ignores data while there is no
                                        // standings adapter.
                                        viewHolder.showStandings(dto);
                                    }
                                    viewHolder.hideRefresh();
                                },
                                error -> {
                                    // On failure the list keeps whatever it showed before.
                                    Timber.e(error);
                                    viewHolder.hideRefresh();
                                }
                        )
        );
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment IGuiaStandingsFragment.
     */
    public static IGuiaStandingsFragment newInstance() {
        return new IGuiaStandingsFragment();
    }

    //region Lifecycle

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_standings;
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        // The loadStandings method reference becomes the swipe-to-refresh callback, so a pull
        // repeats the same request. Building the ViewHolder also starts the ad flow from its
        // constructor.
        viewHolder = new ViewHolder(rootView, this::loadStandings, this, userManager, preferences);
        rootView.setTag(viewHolder);
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // The adapter has to be in place before loadStandings, or the first result is dropped by
        // showStandings.
        viewHolder.setupAdapter();
        loadStandings();
    }

    /**
     * Called from ViewHolder.onItemClick; taps after detach or with a null row are ignored. It
     * clears iGuiaShowSquad and writes the tapped team's id to iGuiaActiveTeam, which the calendar
     * fragment reads (default 0), before navigating. getEquipa() must be non-null here or the id
     * lookup throws.
     */
    public void openTeam(StandingsElemDTO standingsElemDTO) {
        if (isAdded() && getActivity() != null && standingsElemDTO != null) {
            
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("iGuiaShowSquad", false);
            editor.putInt("iGuiaActiveTeam", standingsElemDTO.getEquipa().getId());
            editor.commit();
            
            // standings holds the list that filled the rows, because both are set in the same
            // success branch.
            IGuiaTeamFragment fragment = IGuiaTeamFragment.newInstance(standingsElemDTO, standings);
            openFragment(fragment);
        }
    }

    @Override
    public void onBecomeVisible() {
        // The same screen label goes to four tracking calls each time the fragment becomes
        // visible; the Chartbeat call is skipped when there is no activity.
        MFApp.getAnalyticsManager().trackScreen("Guia MF - Classificação");
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Classificação", FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Classificação", "Guia MF - Classificação");
        }
        MFApp.trackSection("Guia MF - Classificação");
    }

    @Override
    public void onDestroyView() {
        // Marking the ad destroyed before the view goes makes a banner that finishes loading later
        // get destroyed instead of attached.
        if (viewHolder != null) {
            viewHolder.destroyAd();
        }
        super.onDestroyView();
    }

    //endregion

    public static class ViewHolder implements IGuiaStandingsListRecyclerViewAdapter.OnClickListener {

        LinearLayout infoView;
        private View rootView;
        private View headerContainer;
        private RecyclerView recyclerView;
        private FrameLayout adContainer;
        /**
         * Saved from the layout so a successful load can restore the container's size after a
         * failed load shrank it to 0 by 0.
         */
        private ViewGroup.LayoutParams adContainerParams;
        private FrameLayout adPlaceholder;

        private BannerAd adBanner;
        /**
         * Set by destroyAd and never cleared; the load callback checks it on the UI thread to
         * discard late banners.
         */
        private boolean adDestroyed;
        private SwipeRefreshLayout refreshLayout;
        private RecyclerView.Adapter adapter;
        private FetchAndPopulateListener listener;
        private IGuiaStandingsFragment fragment;
        private UserManager userManager;
        private SharedPreferences prefs;

        /**
         * Looks up all views, wires swipe refresh, sets a vertical linear layout and starts the
         * ad; the adapter is attached later by setupAdapter.
         */
        public ViewHolder(
                View rootView,
                FetchAndPopulateListener listener,
                IGuiaStandingsFragment fragment,
                UserManager userManager,
                SharedPreferences prefs
        ) {
            this.rootView = rootView;
            this.fragment = fragment;
            this.listener = listener;
            this.userManager = userManager;
            this.prefs = prefs;
            refreshLayout = rootView.findViewById(R.id.view_iguia_standings_refresh);
            adContainer = rootView.findViewById(R.id.view_iguia_standings_ad_container);
            adContainerParams = adContainer.getLayoutParams();
            adPlaceholder = rootView.findViewById(R.id.view_iguia_standings_ad_placeholder);
            headerContainer = rootView.findViewById(R.id.view_iguia_standings_header_container);
            recyclerView = rootView.findViewById(R.id.fragment_iguia_standings_list);
            infoView = rootView.findViewById(R.id.fragment_iguia_standings_info);

            setupRefresh();
            setupLayoutManager();
            updateAdVisibility();
            loadAd();
        }

        @Override
        public void onItemClick(StandingsElemDTO item) {
            fragment.openTeam(item);
        }

        public void setupAdapter() {
            adapter = new IGuiaStandingsListRecyclerViewAdapter();
            ((IGuiaStandingsListRecyclerViewAdapter) adapter).setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        public void showStandings(List<StandingsElemDTO> items) {
            // The instanceof test is also false while adapter is null. The header and info views
            // become visible only once data arrives.
            if (adapter instanceof IGuiaStandingsListRecyclerViewAdapter) {
                headerContainer.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                ((IGuiaStandingsListRecyclerViewAdapter) adapter).addItems(items);
            }
        }

        public void showRefresh() {
            refreshLayout.setRefreshing(true);
        }

        public void hideRefresh() {
            refreshLayout.setRefreshing(false);
        }

        /**
         * Private, yet the enclosing fragment calls it from onDestroyView, since a nested class's
         * private members are visible to its outer class.
         */
        private void destroyAd() {
            adDestroyed = true;
            if (adBanner != null) {
                adBanner.destroy();
                adBanner = null;
            }
        }

        /**
         * Requests a banner only when the stored consent flag is true, the user is not premium and
         * Config.enabled is set, and only while the fragment has an activity. Otherwise nothing is
         * requested and the slot stays as updateAdVisibility left it.
         */
        private void loadAd() {
            boolean consent = prefs.getBoolean("consent", false);
            if (consent && !userManager.isPremium() && Config.enabled) {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    final String adTag = AdTags.bannerAdUnitId("guia-mf", "classificacao", true);
                    BannerAdRequest.Builder request = new BannerAdRequest.Builder(adTag, AdSize.BANNER);
                    String acConsent = Publicity.getAdditionalConsent(activity);
                    // A non-empty additional-consent string is attached twice: as extras for the
                    // AdMob adapter and as custom targeting.
                    if (acConsent != null && !acConsent.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("IABTCF_AddtlConsent", acConsent);
                        request.putAdSourceExtrasBundle(AdMobAdapter.class, bundle);
                        request.putCustomTargeting("IABTCF_AddtlConsent", acConsent);
                    }
                    BannerAd.load(request.build(), new AdLoadCallback<BannerAd>() {
                        @Override
                        public void onAdLoaded(BannerAd ad) {
                            // The load callbacks switch to the UI thread through the captured
                            // activity before touching any view.
                            activity.runOnUiThread(() -> {
                                // The view was torn down while the request was pending, so the new
                                // banner is destroyed instead of shown.
                                if (adDestroyed) {
                                    ad.destroy();
                                    return;
                                }
                                // A different banner already held is destroyed before it is
                                // replaced; the same instance is simply kept.
                                if (adBanner != null && adBanner != ad) {
                                    adBanner.destroy();
                                }
                                adBanner = ad;
                                View v = ad.getView(activity);
                                adContainer.removeAllViews();
                                // Restores the original size in case an earlier failure set 0 by 0
                                // params.
                                adContainer.setLayoutParams(adContainerParams);
                                adContainer.addView(v);
                                adPlaceholder.setVisibility(View.GONE);
                                adContainer.setVisibility(View.VISIBLE);
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            activity.runOnUiThread(() -> {
                                // On failure the slot collapses to zero size and both the slot and
                                // the placeholder are hidden, so no empty space is left.
                                adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                                adContainer.setVisibility(View.GONE);
                                adPlaceholder.setVisibility(View.GONE);
                            });
                        }
                    });
                }
            }
        }

        private void setupRefresh() {
            refreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            // A swipe calls the fragment's loadStandings through the listener.
            refreshLayout.setOnRefreshListener(() -> listener.onRefresh());
        }

        private void setupLayoutManager() {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }

        /**
         * Resets the slot to show only the placeholder. It then requests an ad, or hides both
         * views when consent is missing or the user is premium.
         */
        private void updateAdVisibility() {
            boolean consent = prefs.getBoolean("consent", false);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.VISIBLE);
            if (consent && !userManager.isPremium()) {
                loadAd();
            } else {
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swipe callback that the ViewHolder invokes; the fragment supplies loadStandings.
     */
    public interface FetchAndPopulateListener {
        void onRefresh();
    }
}
