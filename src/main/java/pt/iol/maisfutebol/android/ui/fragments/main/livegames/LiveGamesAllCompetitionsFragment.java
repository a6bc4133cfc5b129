/*
 * Shows the games of all competitions for today and tomorrow in one list with sticky competition
 * headers, and re-fetches it every minute while any game is live. setUpListeners builds the
 * adapter and layout manager first, then loadGames fetches the date range, sorts it, fills the
 * adapter and decides whether a refresh Runnable stays posted on the shared Handler. The fields
 * isRefreshScheduled and hasLiveGames are shared by loadGames, onPause and onResume, so no refresh
 * is pending while the screen is paused. Header and game taps open the ranking or game details, or
 * go through the Publicity ad gate before switching the navigation tab or notifying the callback.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.chartbeat.androidsdk.Tracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGamesGeneralRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.LiveGameItemViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.LiveGamesFragment;
import pt.iol.maisfutebol.android.ui.views.MFNavigationBar;

import timber.log.Timber;

public class LiveGamesAllCompetitionsFragment extends BaseFragment implements LiveGamesGeneralRecyclerViewAdapter.OnClickListener, LiveGameItemViewHolder.OnLiveGameClickListener, ScrollableToTopFragment
{
    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    public LiveGamesGeneralRecyclerViewAdapter adapter;
    public StickyLayoutManager stickyLayoutManager;
    // Handler to periodically call endpoint automatically
    public Handler handler = new Handler();
    /**
     * Stays null until a load first finds a live game, and is replaced by a new instance on each
     * later load that finds one.
     */
    public Runnable refreshRunnable;
    // Check these before pausing / resuming the handler
    public boolean isRefreshScheduled = false;
    /**
     * Only updated after a non-null response, so a failed or null load keeps the previous value.
     */
    public boolean hasLiveGames = false;

    public LiveGamesFragment.SetLiveGameCompetitionFragmentCallback callback;

    /**
     * Both dates use yyyy-MM-dd in the default time zone, and Calendar.add rolls month and year,
     * so on the 31st of December the range ends on the 1st of January.
     */
    private void loadGames()
    {
        Date now = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();
        String tomorrowString = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);

        addDisposable(APIClient.INSTANCE.getLiveGamesGeneral(today, tomorrowString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(liveGameGeneralDTOS ->
                {
                    // Sorts in place, ascending by getData, on the main thread because the map
                    // step comes after observeOn.
                    Collections.sort(liveGameGeneralDTOS, (o1, o2) -> o1.getData().compareTo(o2.getData()));
                    return liveGameGeneralDTOS;
                })
                .doOnSubscribe(disposable ->
                {
                    // The spinner only covers an empty list, so a minute refresh over rows already
                    // shown leaves them visible.
                    if (adapter.getItemCount() == 0)
                    {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .subscribe(liveGameGeneralDTOS ->
                {
                    // The adapter receives the list even when it is null, but the live check below
                    // is skipped then, leaving hasLiveGames and any pending refresh unchanged.
                    adapter.setGames(liveGameGeneralDTOS);
                    if (liveGameGeneralDTOS != null)
                    {
                        hasLiveGames = false;
                        for (LiveGameElemDTO e : liveGameGeneralDTOS)
                        {
                            if (e != null && e.isAoVivo())
                            {
                                hasLiveGames = true;
                                break;
                            }
                        }
                        if (hasLiveGames)
                        {
                            // The pending repost must be cancelled before the field is replaced,
                            // otherwise each refresh would leave one more Runnable posted and the
                            // loads would multiply.
                            if (handler != null && refreshRunnable != null)
                            {
                                isRefreshScheduled = false;
                                handler.removeCallbacks(refreshRunnable);
                            }
                            refreshRunnable = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // run posts itself again right away; when this load succeeds
                                    // with live games it cancels that repost and posts the new
                                    // Runnable, so only one stays pending.
                                    loadGames();

                                    // Reschedule update
                                    handler.postDelayed(refreshRunnable, 60_000);
                                }
                            };
                            // 60_000 ms is one minute. A paused screen leaves it to onResume.
                            if (isResumed())
                            {
                                handler.postDelayed(refreshRunnable, 60_000);
                                isRefreshScheduled = true;
                            }
                        } else
                        {
                            // The Runnable object is kept, but since hasLiveGames is now false,
                            // onResume will not run it again.
                            if (handler != null && refreshRunnable != null)
                            {
                                isRefreshScheduled = false;
                                handler.removeCallbacks(refreshRunnable);
                            }
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }, throwable ->
                {
                    // On failure the schedule is untouched, so if run started this load, its
                    // repost is still pending and the fetch is retried a minute later.
                    Timber.e(throwable);
                    progressBar.setVisibility(View.GONE);
                }));
    }

    public static LiveGamesAllCompetitionsFragment newInstance()
    {
        return new LiveGamesAllCompetitionsFragment();
    }

    private void setupRecyclerView()
    {
        // The adapter outlives the view, so when the view is rebuilt the games already loaded
        // reappear at once; listeners and the layout manager are still set up again for the new
        // RecyclerView.
        if (adapter == null)
        {
            adapter = new LiveGamesGeneralRecyclerViewAdapter();
        }

        adapter.setHeaderClickListener(this);
        adapter.setGameClickListener(this);

        stickyLayoutManager = new StickyLayoutManager(getContext(), adapter);
        stickyLayoutManager.elevateHeaders(true);
        recyclerView.setLayoutManager(stickyLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLiveGameClick(LiveGameElemDTO game)
    {
        if (isAdded())
        {
            openFragment(LiveGameDetailsPagerFragment.newInstanceFromGame(game));
        }
    }

    /**
     * Ignored once the fragment is detached, since both branches need the activity or the fragment
     * manager.
     */
    @Override
    public void onHeaderClick(CompetitionDTO competition)
    {
        if (isAdded())
        {
            // These competitions switch the navigation bar tab instead of opening the ranking
            if (LiveGamesConstants.isCompetition128(competition.getId()))
            {
                // The counter is incremented on every such tap before canShowAd is checked; the
                // tab switch to position 4 then runs either after the ad through createAdCallback
                // or immediately.
                Publicity.incrementCounter();
                if (Publicity.canShowAd(getContext(), userManager))
                {
                    Publicity.showAd(getContext(), userManager, createAdCallback(() -> {
                        if (getActivity() != null)
                        {
                            MFNavigationBar navBar = getActivity().findViewById(R.id.activity_main_navigationbar);
                            if (navBar != null)
                            {
                                navBar.selectPosition(4, true);
                            }
                        }
                    }));
                }
                else
                {
                    if (getActivity() != null)
                    {
                        MFNavigationBar navBar = getActivity().findViewById(R.id.activity_main_navigationbar);
                        if (navBar != null)
                        {
                            navBar.selectPosition(4, true);
                        }
                    }
                }
            }
            else
            {
                // The same label goes to four trackers before the ranking opens.
                MFApp.getAnalyticsManager().trackScreen("Classificação - "+competition.getNome());
                MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Classificação - "+competition.getNome(), FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));
                if (getActivity() != null)
                {
                    Tracker.trackView(getActivity().getBaseContext(), "Classificação - "+competition.getNome(), "Classificação - "+competition.getNome());
                }
                MFApp.trackSection("Classificação - "+competition.getNome());
                openFragment(LiveGamesRankingFragment.newInstance(competition.getId(), competition.getNome()));
            }
        }
    }

    /**
     * Does nothing until setCallback has been called; otherwise it uses the same ad gate as a
     * matching header tap before forwarding id and name.
     */
    @Override
    public void onHeaderButtonClick(CompetitionDTO competition)
    {
        if (callback != null)
        {
            Publicity.incrementCounter();
            if (Publicity.canShowAd(getContext(), userManager))
            {
                Publicity.showAd(getContext(), userManager, createAdCallback(() -> callback.onCompetitionSelected(competition.getId(), competition.getNome())));
            } else
            {
                callback.onCompetitionSelected(competition.getId(), competition.getNome());
            }
        }
    }

    @Override
    public void scrollToTop()
    {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext())
        {
            private static final float SPEED = 5f;

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // Gives milliseconds per pixel; at 480 dpi it is 5 / 480, about 0.0104 ms, so a
                // scroll of 1000 px takes about 10 ms.
                return SPEED / displayMetrics.densityDpi;
            }

            @Override
            public int getVerticalSnapPreference()
            {
                // Lines row 0 up with the top of the list instead of just bringing it into view.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(0);
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    @Override
    public boolean isAtTop()
    {
        // An offset of 0 means the list is not scrolled at all.
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    @Override
    public void onInitViews(View mainView, Bundle savedInstanceState)
    {
        recyclerView = mainView.findViewById(R.id.fragment_recyclerview_with_progressbar_recyclerview);
        progressBar = mainView.findViewById(R.id.fragment_recyclerview_with_progressbar_progressbar);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_recyclerview_with_progressbar;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState)
    {
        // The adapter must exist before loadGames, whose callbacks read and fill it.
        setupRecyclerView();
        loadGames();
    }

    @Override
    public void onBecomeVisible()
    {
        // The same "games of the day" label goes to four trackers.
        MFApp.getAnalyticsManager().trackScreen(getString(R.string.games_of_the_day));
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(getString(R.string.games_of_the_day), FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        if (getActivity() != null)
        {
            Tracker.trackView(getActivity().getBaseContext(), getString(R.string.games_of_the_day), getString(R.string.games_of_the_day));
        }
        MFApp.trackSection(getString(R.string.games_of_the_day));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing isRefreshScheduled is what lets onResume start the refresh again.
        if (handler != null && refreshRunnable != null && isRefreshScheduled && hasLiveGames)
        {
            isRefreshScheduled = false;
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On the first resume after creation refreshRunnable is still null, so nothing runs;
        // later, run triggers an immediate load instead of waiting a minute, and it also posts the
        // next refresh.
        if (refreshRunnable != null && !isRefreshScheduled && hasLiveGames)
        {
            isRefreshScheduled = true;
            refreshRunnable.run();
        }
    }

    /**
     * Until this is set, header button taps are ignored.
     */
    public void setCallback(LiveGamesFragment.SetLiveGameCompetitionFragmentCallback callback)
    {
        this.callback = callback;
    }
}
