/*
 * Shows one league round's games in a pull-to-refresh list under a horizontal strip of rounds,
 * along with a banner ad. setUpListeners starts either fetchCurrentRound, which asks the API for
 * the active round and then calls fetchRoundGames, or fetchRoundGames alone when coming back from
 * a game opened here. While any game is live, fetchRoundGames keeps a one-minute refreshRunnable
 * on the handler. onPause removes that task and onResume restarts it, using the
 * liveRefreshScheduled and hasLiveGames flags. The nested ViewHolder owns the views, adapters and
 * ad, and routes taps and pull-to-refresh back to the fragment.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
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

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.models.iguia.CalendarRound;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaCalendarListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaCalendarRoundRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024.Euro2024CalendarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;

import timber.log.Timber;

public class IGuiaCalendarFragment extends BaseIGuiaFragment {

    /**
     * Round entries for the strip, built in onInitViews from the league size and handed to the
     * adapter after each games load.
     */
    public List<CalendarRound> rounds = new ArrayList<>();
    public SortedList<CalendarRound> roundList = new SortedList<>(CalendarRound.class, new Euro2024CalendarFragment.CalendarRoundSortedList());

    public ViewHolder holder;

    /**
     * 1-based round whose games are shown; it is 0 until a fetch or a round tap sets it.
     */
    public int currentRound;

    public Handler handler = new Handler();
    /**
     * Current live-refresh task. It is replaced on every load that finds live games, so cancelling
     * must use this field's value at that moment.
     */
    public Runnable refreshRunnable;

    /**
     * liveRefreshScheduled says whether refreshRunnable is posted on handler, and hasLiveGames
     * holds the result of the last successful load. onPause and onResume read both together.
     */
    public boolean liveRefreshScheduled = false;
    public boolean hasLiveGames = false;

    /**
     * Lets fetchCurrentRound send its screen-tracking events only once; onBecomeVisible also
     * clears it when it tracks.
     */
    public boolean firstLoad = true;

    private void fetchCurrentRoundWithProgress() {
        fetchCurrentRound(true);
    }
    /**
     * showProgress is false only for the timed live refresh, so that reload runs without the
     * spinner.
     */
    private void fetchCurrentRound(boolean showProgress) {
        addDisposable(APIClient.INSTANCE
                .getActiveRound()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    if (showProgress) {
                        holder.showRefresh();
                    }
                })
                .subscribe(
                        roundString -> {
                            // A non-numeric reply makes parseInt throw, which RxJava's subscribe
                            // routes to the error consumer below, so that case also falls back to
                            // round 1.
                            currentRound = Integer.parseInt(roundString);


                            // A round of 0 or below is kept but sends no tracking, and firstLoad
                            // then stays true so a later load can still send it.
                            if (firstLoad && currentRound > 0) {
                                firstLoad = false;

                                MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Jornada: " + currentRound);
                                MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Calendário - Jornada: " + currentRound, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

                                if(getActivity() != null) {
                                    Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Jornada: " + currentRound, "Guia MF - Calendário - Jornada: " + currentRound);
                                }

                                MFApp.trackSection("Guia MF - Calendário - Jornada: " + currentRound);
                            }
                            // The games request starts only after currentRound is set, both here
                            // and in the error branch.
                            fetchRoundGames(showProgress);
                        },
                        throwable -> {
                            // On any failure the calendar falls back to round 1 and still loads
                            // that round's games.
                            currentRound = 1;

                            if (firstLoad) {
                                firstLoad = false;

                                MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Jornada: " + currentRound);
                                MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Calendário - Jornada: " + currentRound, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

                                if(getActivity() != null) {
                                    Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Jornada: " + currentRound, "Guia MF - Calendário - Jornada: " + currentRound);
                                }

                                MFApp.trackSection("Guia MF - Calendário - Jornada: " + currentRound);
                            }
                            fetchRoundGames(showProgress);
                            Timber.e(throwable);
                        }
                )
        );
    }

    private void refreshRoundGames() {
        fetchRoundGames(true);
    }

    private void fetchRoundGames(boolean showProgress) {
        addDisposable(
                APIClient.INSTANCE
                        .getGuiaCalendar(currentRound)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(d -> {
                            if (showProgress) {
                                holder.showRefresh();
                            }
                        })
                        .subscribe(games -> {
                            if (games != null) {
                                holder.updateGames(games);


                                // Reset before the scan so that only the newest list decides; a
                                // single live game is enough, and null entries are skipped.
                                hasLiveGames = false;
                                for (LiveGameElemDTO game : games) {
                                    if (game != null && game.isAoVivo()) {
                                        hasLiveGames = true;
                                        break;
                                    }
                                }

                                // Removes the earlier task before a new one is made, so the old
                                // task's own repost does not run beside the new one.
                                if (hasLiveGames) {
                                    if (handler != null && refreshRunnable != null) {
                                        liveRefreshScheduled = false;
                                        handler.removeCallbacks(refreshRunnable);
                                    }

                                    // Each run reloads through fetchCurrentRound without the
                                    // spinner, which fetches the active round again, so a round
                                    // picked by the user is replaced on the next timed refresh.
                                    // run then reposts the task a minute later. That repost reads
                                    // the field while the reload is still in flight, so it posts
                                    // the old task. A reload that finds live games removes the old
                                    // task and posts a fresh one, one that finds none removes it
                                    // below, and a failed reload leaves the repost running.
                                    refreshRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            reloadGames(IGuiaCalendarFragment.this, false);
                                            getHandler(IGuiaCalendarFragment.this).postDelayed(getRefreshRunnable(IGuiaCalendarFragment.this), 60000);
                                        }
                                    };

                                    // 60000 ms is one minute. A paused screen leaves it to onResume.
                                    if (isResumed()) {
                                        handler.postDelayed(refreshRunnable, 60000);
                                        liveRefreshScheduled = true;
                                    }
                                } else {
                                    // No live games remain: any pending task is removed, which
                                    // also ends its self-repost chain.
                                    if (handler != null && refreshRunnable != null) {
                                        liveRefreshScheduled = false;
                                        handler.removeCallbacks(refreshRunnable);
                                    }
                                }
                            }

                            // Runs even when games is null, so the strip and its highlight follow
                            // currentRound either way.
                            holder.updateRounds(rounds);
                            holder.scrollRoundIntoView(currentRound);
                            holder.hideRefresh();
                        }, throwable -> {
                            // Errors only log and stop the spinner; a live refresh already posted
                            // stays in place.
                            Timber.e(throwable);
                            holder.hideRefresh();
                        })
        );
    }

    /**
     * Static helpers through which the anonymous refresh Runnable reaches the private fetch and
     * reads the fragment's current handler and task.
     */
    public static void reloadGames(IGuiaCalendarFragment fragment, boolean showProgress) {
        (fragment).fetchCurrentRound(showProgress); // reload current round and its games
    }

    public static Runnable getRefreshRunnable(IGuiaCalendarFragment fragment) {
        return (fragment).refreshRunnable;
    }

    public static Handler getHandler(IGuiaCalendarFragment fragment) {
        return (fragment).handler;
    }

    public static IGuiaCalendarFragment newInstance() {
        return new IGuiaCalendarFragment();
    }

    @Override
    public void onReadArguments(Bundle bundle) {
        super.onReadArguments(bundle);
    }

    @Override
    public void onInitViews(View root, Bundle savedInstanceState) {
        // refreshRoundGames is the pull-to-refresh action: it reloads the shown round without
        // asking for the active one. The holder is also stored as the root's tag.
        holder = new ViewHolder(root, this::refreshRoundGames, this, userManager, preferences);
        root.setTag(holder);

        // With the default size of 18, competitionSize becomes 17 and the loop builds rounds 1 to
        // 34. Without an activity the size starts at 1, drops to 0 and the strip is empty.
        int competitionSize = 1;
        if (getActivity() != null) {
            competitionSize = preferences.getInt("iGuiaLeagueSize", 18);
        }
        competitionSize--; // each team plays every other team twice

        rounds = new ArrayList<>();
        for (int i = 1; i <= 2*competitionSize; i++) {
            // The current flag compares against currentRound as it stands now, which is 0 until a
            // fetch has run, so highlightRound marks the round later.
            rounds.add(new CalendarRound(i, "JORNADA " + i, i == currentRound));
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_calendar;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // Adapters are made here, before any fetch, because the holder's update methods do nothing
        // while an adapter is still null.
        holder.setupAdapters();

        if (getActivity() != null) {
            // openLiveGame sets this flag before opening a game, so coming back reloads the round
            // the user was on rather than the active round. The flag is cleared first, and commit
            // writes it synchronously, so only the next setup sees it.
            if (preferences.getBoolean("iGuiaSaveRound", false)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("iGuiaSaveRound", false);
                editor.commit();

                refreshRoundGames();
            } else {
                fetchCurrentRoundWithProgress();
            }
        }
    }

    @Override
    public void onBecomeVisible() {
        // Sends the round's screen events each time the page becomes visible, once a round is
        // known. Clearing firstLoad keeps fetchCurrentRound from sending them a second time.
        if (currentRound > 0) {
            firstLoad = false;

            MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Jornada: " + currentRound);
            MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Calendário - Jornada: " + currentRound, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

            if(getActivity() != null) {
                Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Jornada: " + currentRound, "Guia MF - Calendário - Jornada: " + currentRound);
            }

            MFApp.trackSection("Guia MF - Calendário - Jornada: " + currentRound);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null && refreshRunnable != null) {
            // Only a posted task is removed, and the flag is cleared so that onResume knows to
            // restart it.
            if (liveRefreshScheduled && hasLiveGames) {
                liveRefreshScheduled = false;
                handler.removeCallbacks(refreshRunnable);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A new banner is loaded when the view is created again.
        if (holder != null && holder.adBanner != null) {
            holder.adBanner.destroy();
            holder.adBanner = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the task at once instead of waiting a minute, so live scores reload on return, and
        // its run posts the next refresh a minute later.
        if (refreshRunnable != null && !liveRefreshScheduled && hasLiveGames) {
            liveRefreshScheduled = true;
            refreshRunnable.run();
        }
    }

    public void openLiveGame(LiveGameElemDTO game) {
        // Needs an attached fragment, a game and an activity; otherwise the tap is ignored.
        if (isAdded() && game != null && getActivity() != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("iGuiaSaveRound", true);
            editor.commit();

            openFragment(LiveGameDetailsPagerFragment.newInstanceFromGame(game));
        }
    }

    /**
     * Sets the round before highlighting and loading, since fetchRoundGames requests currentRound.
     * Tracking runs on every tap, with no firstLoad check.
     */
    public void selectRound(int round) {
        currentRound = round;
        holder.highlightRound(currentRound);

        MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Jornada: " + currentRound);
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Calendário - Jornada: " + currentRound, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

        if(getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Jornada: " + currentRound, "Guia MF - Calendário - Jornada: " + currentRound);
        }

        MFApp.trackSection("Guia MF - Calendário - Jornada: " + currentRound);

        refreshRoundGames();
    }

    /**
     * Pull-to-refresh callback; the fragment passes refreshRoundGames.
     */
    public interface GetCalendarListener {
        void onRefresh();
    }

    /**
     * Holds the calendar views, adapters and banner for one view creation and forwards game and
     * round taps to the fragment. Its update and highlight methods check the adapter type, so they
     * do nothing before setupAdapters.
     */
    public static class ViewHolder implements IGuiaCalendarListRecyclerViewAdapter.OnClickListener, IGuiaCalendarRoundRecyclerViewAdapter.OnClickListener {
        public View root;

        public IGuiaCalendarFragment fragment;

        public SwipeRefreshLayout refreshLayout;
        public RecyclerView roundRecyclerView;
        public RecyclerView gamesRecyclerView;

        public RecyclerView.Adapter roundAdapter;
        public RecyclerView.Adapter gamesAdapter;

        public FrameLayout adContainer;
        /**
         * Layout params captured at construction. A failed ad load swaps in 0x0 params, and a
         * later successful load puts these back.
         */
        private ViewGroup.LayoutParams adContainerParams;
        public FrameLayout adPlaceholder;

        public SharedPreferences preferences;
        /**
         * Set by a successful load; the fragment's onDestroyView destroys it and clears it.
         */
        public BannerAd adBanner;
        public UserManager userManager;

        public GetCalendarListener listener;

        public ViewHolder(
                View root,
                GetCalendarListener listener,
                IGuiaCalendarFragment fragment,
                UserManager userManager,
                SharedPreferences preferences
        ) {
            this.root = root;
            this.fragment = fragment;
            this.listener = listener;
            this.userManager = userManager;
            this.preferences = preferences;

            refreshLayout = root.findViewById(R.id.view_iguia_calendar_refresh);
            adContainer = root.findViewById(R.id.view_iguia_calendar_ad_container);
            adContainerParams = adContainer.getLayoutParams();
            adPlaceholder = root.findViewById(R.id.view_iguia_calendar_ad_placeholder);
            roundRecyclerView = root.findViewById(R.id.fragment_iguia_calendar_round_list);
            gamesRecyclerView = root.findViewById(R.id.fragment_iguia_calendar_list);

            // All views are found before these calls because each of them uses them.
            setupRefresh();
            setupRecyclerViews();
            updateAdVisibility();
            loadAd();
        }

        private void loadAd() {
            // Makes no request without stored consent, for premium users, or when Config.enabled
            // is false.
            if (!preferences.getBoolean("consent", false) || userManager.isPremium() || !Config.enabled){
                return;
            }

            // Captured once; both callbacks use it for runOnUiThread, and the loaded banner uses
            // it for its view.
            final Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }

            String adUnitId = AdTags.bannerAdUnitId("guia-mf", "jornadas", true);
            BannerAdRequest.Builder adRequestBuilder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);
            String addtlConsent = Publicity.getAdditionalConsent(activity);

            // A non-empty additional-consent string is sent twice under IABTCF_AddtlConsent: as an
            // extras bundle for the AdMob adapter and as custom targeting.
            if (addtlConsent != null && !addtlConsent.isEmpty()) {
                Bundle extras = new Bundle();
                extras.putString("IABTCF_AddtlConsent", addtlConsent);
                adRequestBuilder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);

                adRequestBuilder.putCustomTargeting("IABTCF_AddtlConsent", addtlConsent);
            }

            BannerAd.load(adRequestBuilder.build(), new AdLoadCallback<BannerAd>() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Both load callbacks make their view changes through runOnUiThread. On
                    // failure the container shrinks to 0x0 and is hidden, and so is the
                    // placeholder.
                    activity.runOnUiThread(() -> {
                        adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        adContainer.setVisibility(View.GONE);
                        adPlaceholder.setVisibility(View.GONE);
                    });
                }

                @Override
                public void onAdLoaded(BannerAd bannerAd) {
                    // Stored right away so that onDestroyView can destroy the banner.
                    adBanner = bannerAd;
                    activity.runOnUiThread(() -> {
                        View container = bannerAd.getView(activity);
                        adContainer.removeAllViews();
                        // Restores the original params in case an earlier failure shrank the
                        // container to 0x0.
                        adContainer.setLayoutParams(adContainerParams);
                        adContainer.addView(container);
                        adPlaceholder.setVisibility(View.GONE);
                        adContainer.setVisibility(View.VISIBLE);
                    });
                }
            });
        }

        private void updateAdVisibility() {
            // Starts from an empty, hidden container with the placeholder showing. With consent
            // and no premium the placeholder stays until a load callback hides it; otherwise both
            // are hidden here.
            boolean consent = preferences.getBoolean("consent", false);

            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.VISIBLE);

            if (consent) {
                if (!userManager.isPremium()) {
                    loadAd();
                    return;
                }
            }

            // remove placeholders and ad space
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }

        private void setupRecyclerViews() {
            roundRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false));
            gamesRecyclerView.setLayoutManager(new LinearLayoutManager(gamesRecyclerView.getContext()));
        }

        private void scrollRoundIntoView(int round) {
            try {
                // Round r sits at position r - 1, so round - 2 is the entry before it: round 5
                // scrolls to position 3. Any exception is swallowed, and the highlight is then
                // skipped as well.
                roundRecyclerView.scrollToPosition(round - 2);
                highlightRound(round);
            } catch (Exception e) {}
        }

        private void setupRefresh() {
            refreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            refreshLayout.setOnRefreshListener(() -> {
                listener.onRefresh();
            });
        }

        @Override
        public void onGameClick(LiveGameElemDTO game) {
            fragment.openLiveGame(game);
        }

        @Override
        public void onRoundClick(int round) {
            fragment.selectRound(round);
        }

        public void setupAdapters() {
            roundAdapter = new IGuiaCalendarRoundRecyclerViewAdapter();
            ((IGuiaCalendarRoundRecyclerViewAdapter) roundAdapter).setItemClickListener(this);
            roundRecyclerView.setAdapter(roundAdapter);

            gamesAdapter = new IGuiaCalendarListRecyclerViewAdapter();
            ((IGuiaCalendarListRecyclerViewAdapter)gamesAdapter).setItemClickListener(this);
            gamesRecyclerView.setAdapter(gamesAdapter);
        }

        /**
         * Replaces the whole list and rebinds every row through notifyDataSetChanged.
         */
        public void updateGames(List<LiveGameElemDTO> games) {
            if (gamesAdapter instanceof  IGuiaCalendarListRecyclerViewAdapter) {
                ((IGuiaCalendarListRecyclerViewAdapter) gamesAdapter).setItems(games);
                gamesAdapter.notifyDataSetChanged();
            }
        }

        public void updateRounds(List<CalendarRound> rounds) {
            if (roundAdapter instanceof IGuiaCalendarRoundRecyclerViewAdapter) {
                ((IGuiaCalendarRoundRecyclerViewAdapter) roundAdapter).setItems(rounds);
                roundAdapter.notifyDataSetChanged();
            }
        }

        public void hideRefresh() {
            refreshLayout.setRefreshing(false);
        }

        public void showRefresh() {
            refreshLayout.setRefreshing(true);
        }

        /**
         * Marks the round in the adapter and rebinds the whole strip.
         */
        public void highlightRound(int round) {
            if (roundAdapter instanceof IGuiaCalendarRoundRecyclerViewAdapter) {
                ((IGuiaCalendarRoundRecyclerViewAdapter) roundAdapter).setActiveRound(round);
                roundAdapter.notifyDataSetChanged();
            }
        }
    }
}
