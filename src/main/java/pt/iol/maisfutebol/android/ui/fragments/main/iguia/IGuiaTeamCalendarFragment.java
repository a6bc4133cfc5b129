/*
 * Shows one team's game calendar in a pull-to-refresh list and, while any listed game is live,
 * reloads it every 60 seconds. The team id comes from the iGuiaActiveTeam preference, which the
 * standings screen writes before it opens the team view. Every load goes through loadCalendar. It
 * fills the list via the nested ViewHolder, scrolls to the played-games count and uses the
 * isAoVivo flags to decide whether to arm a Handler timer. onPause cancels that timer and onResume
 * restarts it and always reloads, with refreshScheduled and hasLiveGames carrying the timer state
 * between them.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.IGuiaTeamCalendarListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;

import timber.log.Timber;

public class IGuiaTeamCalendarFragment extends BaseIGuiaFragment {

    private ViewHolder viewHolder;
    private int teamId;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, so refreshTask runs on that thread.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Replaced by each successful load that finds a live game, after any pending post of the old
     * one is removed.
     */
    private Runnable refreshTask;
    /**
     * Tracks whether a post of refreshTask is pending; onPause uses it to decide whether to
     * cancel, and onResume whether to restart.
     */
    private boolean refreshScheduled = false;
    /**
     * Result of the latest non-null load: true if at least one non-null game was live.
     */
    private boolean hasLiveGames = false;

    /**
     * animate only controls showing the spinner on subscribe. Timer reloads pass false, so
     * periodic updates show no loading indicator, while success and error still call hideRefresh.
     */
    private void loadCalendar(boolean animate) {
        addDisposable(
                APIClient.INSTANCE.getGuiaTeamCalendar(teamId, "" + 128)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> {
                            if (animate) {
                                viewHolder.showRefresh();
                            }
                        })
                        .subscribe(
                                gamesList -> {
                                    // A null list leaves hasLiveGames and the timer as they were.
                                    if (gamesList != null) {
                                        viewHolder.showGames(gamesList);
                                        
                                        // Verifica se algum jogo está ao vivo
                                        hasLiveGames = false;
                                        // Null entries are skipped and the scan stops at the first
                                        // live game. With three finished games followed by one
                                        // live game, the flag is set on the fourth.
                                        for (LiveGameElemDTO game : gamesList) {
                                            if (game != null && game.isAoVivo()) {
                                                hasLiveGames = true;
                                                break;
                                            }
                                        }
                                        
                                        // Se houver jogos ao vivo, configura auto-refresh
                                        if (hasLiveGames) {
                                            // Para qualquer timer anterior primeiro
                                            if (refreshHandler != null && refreshTask != null) {
                                                // Cancelling first leaves at most one pending post
                                                // of a refresh task.
                                                refreshScheduled = false;
                                                refreshHandler.removeCallbacks(refreshTask);
                                            }
                                            
                                            // Cria um novo Runnable e agenda (sem animação de loading)
                                            refreshTask = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Timer reloads run without the spinner.
                                                    loadCalendar(false);
                                                    // Reagenda a próxima atualização
                                                    refreshHandler.postDelayed(refreshTask, 60000);
                                                }
                                            };
                                            // 60000 ms is 60 s after this successful load. A load
                                            // that ends while paused leaves it to onResume.
                                            if (isResumed()) {
                                                refreshHandler.postDelayed(refreshTask, 60000);
                                                refreshScheduled = true;
                                            }
                                        } else {
                                            // Para qualquer timer anterior se não houver jogos ao vivo
                                            if (refreshHandler != null && refreshTask != null) {
                                                // With no live game left, any pending reload is
                                                // removed and auto-refresh stops until a later load
                                                // finds one.
                                                refreshScheduled = false;
                                                refreshHandler.removeCallbacks(refreshTask);
                                            }
                                        }
                                    }
                                    viewHolder.hideRefresh();
                                },
                                error -> {
                                    Timber.e(error);
                                    viewHolder.hideRefresh();
                                }
                        )
        );
        
    }
    
    /**
     * Used for the first load, for swipe refresh and from onResume; it always shows the spinner.
     */
    private void refreshCalendar() {
        loadCalendar(true);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment IGuiaTeamCalendarFragment.
     */
    public static IGuiaTeamCalendarFragment newInstance() {
        return new IGuiaTeamCalendarFragment();
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_team_calendar;
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        // The ViewHolder receives teamId while it is still unread (0); setTeamId below updates it,
        // and setupAdapter reads the value at call time.
        viewHolder = new ViewHolder(rootView, this::refreshCalendar, this, teamId);

        if (getContext() != null) {
            // Defaults to 0 when no team was stored; without a context the id stays 0 and the root
            // view gets no tag.
            teamId = preferences.getInt("iGuiaActiveTeam", 0);
            viewHolder.setTeamId(teamId);
            rootView.setTag(viewHolder);
        }
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        viewHolder.setupAdapter();
        // The first load shows the spinner.
        refreshCalendar();
    }

    @Override
    public void onBecomeVisible() {
        // Every label carries the team id, so team 42 produces a label ending in ": 42".
        MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Equipa: " + teamId);
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Guia MF - Calendário - Equipa: " + teamId, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Equipa: " + teamId, "Guia MF - Calendário - Equipa: " + teamId);
        }
        MFApp.trackSection("Guia MF - Calendário - Equipa: " + teamId);
    }

    public void openGame(LiveGameElemDTO item) {
        // Taps after detach or with a null game are ignored.
        if (isAdded() && item != null) {
            openFragment(LiveGameDetailsPagerFragment.newInstanceFromGame(item));
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Cancel auto-refresh when fragment is paused
        if (refreshHandler != null && refreshTask != null && refreshScheduled && hasLiveGames) {
            refreshScheduled = false;
            refreshHandler.removeCallbacks(refreshTask);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-schedule refresh if there are live games
        if (refreshTask != null && !refreshScheduled && hasLiveGames) {
            refreshScheduled = true;
            refreshTask.run();
        }
        // Reload calendar
        refreshCalendar();
    }

    public static class ViewHolder implements IGuiaTeamCalendarListRecyclerViewAdapter.OnClickListener {

        private View rootView;
        private RecyclerView recyclerView;

        private SwipeRefreshLayout refreshLayout;
        private RecyclerView.Adapter adapter;
        private FetchAndPopulateListener listener;
        private IGuiaTeamCalendarFragment fragment;
        private int teamId;

        public ViewHolder(
                View rootView,
                FetchAndPopulateListener listener,
                IGuiaTeamCalendarFragment fragment,
                int teamId) {

            this.rootView = rootView;

            this.teamId = teamId;
            this.fragment = fragment;
            this.listener = listener;

            refreshLayout = rootView.findViewById(R.id.view_iguia_team_calendar_refresh);
            recyclerView = rootView.findViewById(R.id.fragment_iguia_team_calendar_list);

            setupRefresh();
            setupLayoutManager();
        }

        @Override
        public void onItemClick(LiveGameElemDTO item) {
            fragment.openGame(item);
        }

        public void setupAdapter() {
            // The adapter gets the teamId held at this moment; later changes arrive through
            // setTeamId.
            adapter = new IGuiaTeamCalendarListRecyclerViewAdapter(teamId);
            ((IGuiaTeamCalendarListRecyclerViewAdapter) adapter).setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        /**
         * Replaces the whole list, then scrolls to the position given by countPlayedGames, so with
         * 10 played games it scrolls to index 10.
         */
        public void showGames(List<LiveGameElemDTO> items) {
            if (adapter instanceof IGuiaTeamCalendarListRecyclerViewAdapter) {
                ((IGuiaTeamCalendarListRecyclerViewAdapter) adapter).replaceItems(items);
                adapter.notifyDataSetChanged();
                int position = ((IGuiaTeamCalendarListRecyclerViewAdapter) adapter).countPlayedGames();
                recyclerView.scrollToPosition(position);
            }
        }

        public void showRefresh() {
            refreshLayout.setRefreshing(true);
        }

        public void hideRefresh() {
            refreshLayout.setRefreshing(false);
        }

        /**
         * Before setupAdapter only the field changes, and setupAdapter later passes it to the new
         * adapter.
         */
        public void setTeamId(int teamId) {
            this.teamId = teamId;
            if (adapter != null && adapter instanceof IGuiaTeamCalendarListRecyclerViewAdapter) {
                ((IGuiaTeamCalendarListRecyclerViewAdapter) adapter).setActiveTeamId(teamId);
            }
        }

        private void setupRefresh() {
            refreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            // A swipe calls the fragment's refreshCalendar, so it shows the spinner.
            refreshLayout.setOnRefreshListener(() -> listener.onRefresh());
        }

        private void setupLayoutManager() {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    /**
     * Swipe callback that the ViewHolder invokes; the fragment supplies refreshCalendar.
     */
    public interface FetchAndPopulateListener {
        void onRefresh();
    }
}
