/*
 * Shows the games of one team in one competition. The ids come from the fragment arguments, the
 * list is fetched through APIClient on an io thread, and it is handed to GamesInGuiaTeamsAdapter
 * on the main thread. Pull-to-refresh re-runs the same query. Alongside the list it manages a
 * banner slot: a placeholder is shown first, then either swapped for a loaded banner or collapsed
 * when consent is missing, the user is premium, or loading fails. Pending requests and the banner
 * are released in onDestroyView, which ties both to the view's lifetime. Tapping a game pushes a
 * details fragment onto MainActivity.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.GamesInGuiaTeamsAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragmentAlt;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.LiveGameDetailsPagerFragmentNew;

import timber.log.Timber;

public class GuiaCalendarGamesFragment extends BaseFragmentAlt {
    public RecyclerView gamesRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public int competitionId;
    public int teamId;
    public FrameLayout adContainer;
    /**
     * Captured at inflation so onAdLoaded can restore the real size after a failed load has
     * replaced it with zero-size params.
     */
    private ViewGroup.LayoutParams adContainerParams;
    public FrameLayout adPlaceholder;
    /**
     * The banner currently shown. It is destroyed when a different one replaces it, and again in
     * onDestroyView.
     */
    public BannerAd bannerAd;
    /**
     * Holds every games subscription. Clearing it in onDestroyView stops late results from
     * touching views that are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    /**
     * Stores the ids under "competitionId" and "teamId", the exact keys onCreateView reads back.
     * Arguments are kept when the system recreates the fragment.
     */
    public static GuiaCalendarGamesFragment newInstance(int competitionId, int teamId) {
        GuiaCalendarGamesFragment fragment = new GuiaCalendarGamesFragment();
        Bundle args = new Bundle();
        args.putInt("competitionId", competitionId);
        args.putInt("teamId", teamId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_games, container, false);

        gamesRecyclerView = view.findViewById(R.id.games_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        adContainer = view.findViewById(R.id.view_iguia_standings_ad_container);
        // Read before any ad callback can change the params.
        adContainerParams = adContainer.getLayoutParams();
        adPlaceholder = view.findViewById(R.id.view_iguia_standings_ad_placeholder);
        gamesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Without arguments the ids keep their current values, 0 on a fresh instance, and the
        // query is made with those.
        if (getArguments() != null) {
            competitionId = getArguments().getInt("competitionId");
            teamId = getArguments().getInt("teamId");
        }

        // Each refresh adds another subscription to disposables rather than replacing the previous
        // one.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGames();
            }
        });
        // Must follow the argument read, since loadGames queries with teamId and competitionId.
        loadGames();
        // updateAdVisibility itself calls loadBannerAd when consent is given and the user is not
        // premium. If the next line also requests a banner, whichever loads later replaces and
        // destroys the earlier one in onAdLoaded.
        updateAdVisibility();
        loadBannerAd();


        return view;
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so a later onCreateView can add new
        // subscriptions.
        disposables.clear();
        if (bannerAd != null) {
            bannerAd.destroy();
            // Nulling it keeps onAdLoaded's destroy check from reaching the released banner.
            bannerAd = null;
        }
        super.onDestroyView();
    }

    private void loadBannerAd() {
        // Defaults to false, so no banner is requested until a true "consent" flag has been
        // stored.
        boolean consentGiven = preferences.getBoolean("consent", false);
        // All three gates must pass. Otherwise nothing is requested and the slot stays as
        // updateAdVisibility left it.
        if (consentGiven && !userManager.isPremium() && Config.enabled) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                String mAdDum = AdTags.bannerAdUnitId("guia-mf", "classificacao", true);
                BannerAdRequest.Builder builder = new BannerAdRequest.Builder(mAdDum, AdSize.BANNER);
                String additionalConsent = Publicity.getAdditionalConsent(activity);
                // Forward the IAB additional consent string to the ad request
                if (additionalConsent != null && !additionalConsent.isEmpty()) {
                    Bundle extras = new Bundle();
                    extras.putString("IABTCF_AddtlConsent", additionalConsent);
                    // The same string is sent twice: as AdMob adapter extras and as a custom
                    // targeting key.
                    builder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
                    builder.putCustomTargeting("IABTCF_AddtlConsent", additionalConsent);
                }

                BannerAdRequest request = builder.build();
                BannerAd.load(request, new AdLoadCallback<BannerAd>() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The callback's thread is not relied on, so all view changes are posted
                        // to the UI thread.
                        activity.runOnUiThread(() -> {
                            // Zero-size params plus GONE collapse the slot so no blank gap is
                            // left, and the placeholder goes too.
                            adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                            adContainer.setVisibility(View.GONE);
                            adPlaceholder.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onAdLoaded(BannerAd ad) {
                        activity.runOnUiThread(() -> {
                            // Destroying a different, previously held banner keeps only one live.
                            // The same instance is not destroyed.
                            if (bannerAd != null && bannerAd != ad) bannerAd.destroy();
                            bannerAd = ad;
                            View adView = ad.getView(activity);
                            // Removing the old view and restoring the saved params undo both an
                            // earlier banner and a zero-size collapse from an earlier failure.
                            adContainer.removeAllViews();
                            adContainer.setLayoutParams(adContainerParams);
                            adContainer.addView(adView);
                            adPlaceholder.setVisibility(View.GONE);
                            adContainer.setVisibility(View.VISIBLE);
                        });
                    }
                });
            }
        }
    }

    /**
     * Resets the slot to placeholder-only, then either requests a banner or hides everything.
     * Config.enabled is checked only inside loadBannerAd, so with it off but consent given and the
     * user not premium, the placeholder stays visible.
     */
    private void updateAdVisibility() {
        boolean consentGiven = preferences.getBoolean("consent", false);
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        adPlaceholder.setVisibility(View.VISIBLE);

        if (consentGiven && !userManager.isPremium()) {
            loadBannerAd();
        } else {
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner starts on subscribe and stops on both success and error. Errors are only logged,
     * so the list shown before the error stays on screen.
     */
    public final void loadGames() {
        disposables.add(APIClient.INSTANCE
                .getGamesPerTeam(teamId, competitionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(s -> swipeRefreshLayout.setRefreshing(true))
                .subscribe(games -> {
                    // A null or empty result leaves the previous adapter in place. A refresh that
                    // returns nothing therefore keeps the old list rather than clearing it.
                    if (games != null && !games.isEmpty()) {
                        // A new adapter is built per result. It gets teamId and openGameDetails as
                        // its click handler.
                        GamesInGuiaTeamsAdapter guiaGamesAdapter = new GamesInGuiaTeamsAdapter(teamId ,games, this::openGameDetails);
                        gamesRecyclerView.setAdapter(guiaGamesAdapter);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }, error -> {
                    Timber.e(error);
                    swipeRefreshLayout.setRefreshing(false);
                }));
    }

    public final void openGameDetails(LiveGameElemDTO game) {
        LiveGameDetailsPagerFragmentNew fragmentNew = LiveGameDetailsPagerFragmentNew.
                newInstanceFromDto(game);
        // Only a MainActivity host can show the details. Under any other host the fragment is
        // created and dropped.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).pushFragment(fragmentNew);
        }
    }
}
