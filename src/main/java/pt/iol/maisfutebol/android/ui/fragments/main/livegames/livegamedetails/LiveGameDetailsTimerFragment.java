/*
 * Shows one football game's event timeline: a header card above a pull-to-refresh list, fed by one
 * of three update paths chosen in onStart. A game that is live and playing connects a web socket,
 * reloads the full list on connect and then gets created, edited and deleted events pushed one by
 * one. A game that is playing but not live is polled every minute, and any other game is loaded
 * once. Socket callbacks post their work through runOnUiThread before they touch the inner
 * ViewHolder, which owns the adapter, header, empty view and the new-event button. onInitViews
 * must build the holder before setUpListeners, onStart or the socket callbacks use it.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.events.LiveGameScreenEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.client.websockets.WebSocketService;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameDetailEventsRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.BaseLiveGameDetailsFragment;
import pt.iol.maisfutebol.android.ui.views.LiveGameHeaderView;

import timber.log.Timber;

public class LiveGameDetailsTimerFragment extends BaseLiveGameDetailsFragment implements WebSocketService.WebSocketCallback {
    /**
     * Null until onInitViews runs, which is why onStop and onConsentReceivedEvent check it before
     * use.
     */
    private ViewHolder holder;
    /**
     * One service per fragment: onStart connects it, connectToSocket subscribes to the game, and
     * onStop disconnects it.
     */
    private WebSocketService webSocketService = new WebSocketService();
    /**
     * Set from the arguments and replaced only by a non-null setGame; onStart, loadEvents and
     * trackScreen dereference it unchecked, so it must exist before the fragment starts.
     */
    private LiveGameElemDTO game;
    /**
     * Bound to the main looper, so both runnables run on the UI thread; onStop removes both so no
     * callback outlives the visible fragment.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared with the ViewHolder and true for the whole fade-in, hold and fade-out of the
     * new-event button, about 750 + 5000 + 500 = 6250 ms, so events arriving in that window do not
     * restart the animation.
     */
    private boolean animating = false;

    /**
     * Reposts itself after every load, so once started at t=0 it loads at 0 s, 60 s, 120 s and so
     * on, until onStop removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadEvents();
            handler.postDelayed(refreshRunnable, 60000);
            Timber.i("Refreshing jogo...");
        }
    };

    /**
     * First posted by onStart with a 180000 ms delay, then repeats every three minutes;
     * onBecomeVisible is empty in this class, so each run here only reschedules and logs.
     */
    private Runnable analyticsRunnable = new Runnable() {
        @Override
        public void run() {
            onBecomeVisible();
            handler.postDelayed(analyticsRunnable, 180000);
            Timber.i("Sending analytics...");
        }
    };


    /**
     * Fetches on the io scheduler and delivers on the main thread. On success the list is handed
     * to setEvents. On error only the spinners are cleared, so the list keeps whatever it showed
     * before.
     */
    private void loadEvents() {
        addDisposable(APIClient.INSTANCE.getLiveGameEvents(game.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        dto -> {
                            holder.setEvents(dto);
                            holder.hideProgress();
                            holder.refreshLayout.setRefreshing(false);
                        },
                        error -> {
                            holder.hideProgress();
                            holder.refreshLayout.setRefreshing(false);
                        }));
    }

    /**
     * Stores the game under "extra_live_game", the same key onReadArguments reads back.
     */
    public static LiveGameDetailsTimerFragment newInstance(LiveGameElemDTO game) {
        Bundle args = new Bundle();
        args.putParcelable("extra_live_game", game);
        LiveGameDetailsTimerFragment fragment = new LiveGameDetailsTimerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        game = args.getParcelable("extra_live_game");
    }

    @Override
    public void onInitViews(View view, Bundle savedInstance) {
        // The holder is kept both as a field and as the view's tag. loadEvents is passed as the
        // pull-to-refresh listener, so a swipe triggers the same fetch as the timers.
        view.setTag(holder = new ViewHolder(view, this::loadEvents, game));
        if (isAdded()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setUpListeners(Bundle savedInstance) {
        // Runs after onInitViews, so holder is already built when the header is bound.
        holder.updateHeader(game);
        connectToSocket();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_livegame_details_timer;
    }

    @Override
    public void onBecomeVisible() {
    }


    /**
     * Subscribes whenever the game is live, but onStart connects the socket only when the game is
     * also playing.
     */
    public final void connectToSocket() {
        if (game.isAoVivo()) {
            webSocketService.subscribe(game.getId(), this);
        }
    }

    @Override
    public void onConnected() {
        // A fresh connection reloads the whole list, so events sent before the socket was up are
        // still shown.
        if (game != null) {
            Timber.i("onConnectionStart() Called. Getting all events from service.");
            loadEvents();
        }
    }

    @Override
    public void onDisconnected() {
        Timber.i("onConnectionLost() Called.");
    }



    @Override
    public void onEventCreated(final LiveGameEventDTO dto) {
        Timber.i("onCreateEvent() Called");
        // Socket callbacks can arrive after the fragment has left its activity; without this guard
        // runOnUiThread would be called on null.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Only these types reach the list. Any other type is dropped entirely, header update
            // included. This is the same whitelist setEvents applies to fetched lists.
            if ("GENERAL".equals(dto.getTipo()) ||
                    "GOAL".equals(dto.getTipo()) ||
                    "YELLOW_CARD".equals(dto.getTipo()) ||
                    "YELLOW_2CARD".equals(dto.getTipo()) ||
                    "RED_CARD".equals(dto.getTipo()) ||
                    "SUB_IN".equals(dto.getTipo()) ||
                    "SUB_OUT".equals(dto.getTipo()) ||
                    "OWN_GOAL".equals(dto.getTipo()) ||
                    "PENALTY_GOAL".equals(dto.getTipo()) ||
                    "ASSIST".equals(dto.getTipo()) ||
                    "PENALTY".equals(dto.getTipo()) ||
                    "PENALTY_MISS".equals(dto.getTipo()) ||
                    "PENALTY_SAVE".equals(dto.getTipo()) ||
                    "BEGIN".equals(dto.getTipo()) ||
                    "END_1ST_HALF".equals(dto.getTipo()) ||
                    "BEGIN_2ND_HALF".equals(dto.getTipo()) ||
                    "END_2ND_HALF".equals(dto.getTipo()) ||
                    "BEGIN_1ST_OVERTIME".equals(dto.getTipo()) ||
                    "END_1ST_OVERTIME".equals(dto.getTipo()) ||
                    "BEGIN_2ND_OVERTIME".equals(dto.getTipo()) ||
                    "END".equals(dto.getTipo()) ||
                    "COMENTARIO".equals(dto.getTipo()) ||
                    "ARTIGOS".equals(dto.getTipo()) ||
                    "CRONICA".equals(dto.getTipo()) ||
                    "DESTAQUES".equals(dto.getTipo()) ||
                    "VIDEO_EMBEDDED".equals(dto.getTipo()) ||
                    "OUTRO_EMBEDDED".equals(dto.getTipo()) ||
                    "MULTIMEDIA_VIDEO".equals(dto.getTipo()) ||
                    "MULTIMEDIA_FOTO".equals(dto.getTipo())
            ) {
                // A new event may animate the new-event button when the user has scrolled away
                // from the top.
                holder.addEvent(dto, true);
                if (dto.getJogo() != null) {
                    // The event carries its own copy of the game, so the header picks up the score
                    // and status it reports together with the event type.
                    holder.updateHeaderWithStatus(dto.getJogo(), dto.getTipo());
                }
            }
        });
    }

    @Override
    public void onEventEdited(final LiveGameEventDTO dto) {
        Timber.i("onEditEvent() Called");
        // An edit goes through the same addEvents path as a new event, but with animation off, so
        // it never flashes the new-event button.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            holder.addEvent(dto, false);
            // The dto is only null-checked for the header update; addEvent receives it either way.
            if (dto != null && dto.getJogo() != null) {
                holder.updateHeaderWithStatus(dto.getJogo(), dto.getTipo());
            }
        });
    }

    @Override
    public void onEventDeleted(final LiveGameEventDTO dto) {
        Timber.i("onDeleteEvent() Called");
        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                // removeEvent also calls scrollAndShowNewEventButton(false), so a deletion near
                // the top scrolls the list back to the first item.
                holder.removeEvent(dto);
                if (dto != null && dto.getJogo() != null) {
                    holder.updateHeaderWithStatus(dto.getJogo(), dto.getTipo());
                }
            });
        }
    }

    @Subscribe
    public void onEvent(LiveGameScreenEvent event) {
        // Tracking fires only when the broadcast screen name matches this tab, ignoring case.
        if ("live_game_timer_tab".equalsIgnoreCase(event.getScreen()))
            trackScreen();
    }

    @Subscribe
    public void onConsentReceivedEvent(ConsentReceivedEvent event) {
        // Consent can arrive before onInitViews, when holder is still null.
        if (holder != null)
            holder.resetAdapter();
    }

    /**
     * A null game is ignored. A non-null one replaces the field and rebinds the header, so holder
     * must already exist.
     */
    public void setGame(LiveGameElemDTO game) {
        if (game != null) {
            this.game = game;
            holder.updateHeader(game);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Live games that are playing get pushed events over the socket; onConnected then
        // loads the full list. Games that are playing but not live are polled through
        // refreshRunnable. Any other game is loaded once.
        if (game.isAoVivo() && game.isPlaying()) {
            // Events then come from the socket; onConnected performs the initial full load.
            webSocketService.connect();
        } else if (game.isPlaying()) {
            handler.post(refreshRunnable);
        } else {
            loadEvents();
        }

        // Registered here and unregistered in onStop, so the bus subscriptions only run while the
        // fragment is started.
        eventBus.register(this);
        // The first analytics run comes three minutes after start, not immediately.
        handler.postDelayed(analyticsRunnable, 180000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any playing videos in the list and rebinds the rows so they drop their playback
        // state.
        if (holder != null && holder.adapter != null) {
            holder.adapter.stopAllVideos();
            holder.adapter.notifyDataSetChanged();
        }

        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Teardown undoes everything onStart set up: the socket, both scheduled runnables and the
        // bus registration.
        webSocketService.disconnect();
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(analyticsRunnable);
        eventBus.unregister(this);
    }

    @Override
    public void onPause() {
        // Portrait is requested again on pause and destroy, as it was on init and stop, so the
        // activity is never left in another orientation.
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onDestroy();
    }

    /**
     * Builds one label from both team names. For teams named Alfa and Beta the label is "Jogo -
     * Alfa x Beta". That label goes to the analytics manager, Firebase, the Chartbeat tracker
     * (only while attached to an activity) and MFApp.trackSection. A missing team skips all of
     * them.
     */
    public void trackScreen() {
        if (game.getEquipaA() == null || game.getEquipaB() == null)
            return;

        MFApp.getAnalyticsManager()
                .trackScreen("Jogo - " + game.getEquipaA().getNome() + " x " + game.getEquipaB().getNome());


        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Jogo - " + game.getEquipaA().getNome() + " x " + game.getEquipaB().getNome(), FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));


        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Jogo - " + game.getEquipaA().getNome() + " x " + game.getEquipaB().getNome(), "Jogo - " + game.getEquipaA().getNome() + " x " + game.getEquipaB().getNome());
        }
            MFApp.trackSection("Jogo - " + game.getEquipaA().getNome() + " x " + game.getEquipaB().getNome());
    }

    /**
     * An inner class, so it can read and write the fragment's animating flag, game, userManager
     * and activity.
     */
    public class ViewHolder {

        /**
         * Captured at construction and used only when resetAdapter rebuilds the adapter; setGame
         * does not update it.
         */
        private LiveGameElemDTO game;
        private View view;

        private CardView headerCard;
        private LiveGameHeaderView headerView;
        private SwipeRefreshLayout refreshLayout;
        private RecyclerView recyclerView;
        private TextView emptyView;
        private ProgressBar progressBar;
        private LiveGameDetailEventsRecyclerViewAdapter adapter;
        private LinearLayoutManager layoutManager;
        private FetchAndPopulateListener refreshListener;
        private final LinearLayout newEventButton;

        ViewHolder(View view, FetchAndPopulateListener refreshListener, LiveGameElemDTO game) {
            this.view = view;
            this.refreshListener = refreshListener;

            headerCard = view.findViewById(R.id.fragment_livegame_details_timer_header);
            headerView = view.findViewById(R.id.fragment_livegame_details_timer_header_resultview);
            refreshLayout = view.findViewById(R.id.fragment_livegame_details_timer_swiperefresh);
            recyclerView = view.findViewById(R.id.fragment_livegame_details_timer_recyclerview);
            progressBar = view.findViewById(R.id.fragment_livegame_details_timer_progressbar);
            newEventButton = view.findViewById(R.id.new_event_received_btn);
            // Tapping the button smooth-scrolls so item 0 snaps to the top of the list, then hides
            // the button at once.
            newEventButton.setOnClickListener(v -> {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
                newEventButton.setVisibility(View.GONE);
            });
            emptyView = view.findViewById(R.id.fragment_livegame_details_timer_emptyview);

            this.game = game;
            setupList(game);
            setupRefresh();
        }

        /**
         * Both the created and edited socket paths end here; animate is true only for created
         * events.
         */
        void addEvent(LiveGameEventDTO event, boolean animate) {
            adapter.addEvents(Collections.singletonList(event));
            scrollAndShowNewEventButton(animate);
            updateEmptyView();
        }

        void removeEvent(LiveGameEventDTO event) {
            adapter.removeEvent(event);
            scrollAndShowNewEventButton(false);
            updateEmptyView();
        }

        private void scrollAndShowNewEventButton(boolean animate) {
            // When the first fully visible item is position 0 or 1, or none is fully visible (-1),
            // the user is at the top, so the list just scrolls to the newest item. For example, at
            // position 5 the code falls through to the button instead.
            if (layoutManager.findFirstCompletelyVisibleItemPosition() < 2) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                smoothScroller.setTargetPosition(0);
                layoutManager.startSmoothScroll(smoothScroller);
                return;
            }

            // Non-animated updates never show the button, and a cycle already running is not
            // restarted.
            if (!animate || animating) {
                return;
            }

            animating = true;


            // Fades in over 750 ms, holds for 5000 ms after the fade ends, fades out over 500 ms,
            // then hides the button and clears the flag so the next new event can show it again.
            ViewAnimator.animate(holder.newEventButton)
                    .alpha(0, 1)
                    .duration(750)
                    .onStart(() -> holder.newEventButton.setVisibility(View.VISIBLE))
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ViewAnimator.animate(holder.newEventButton)
                                                    .alpha(1, 0)
                                                    .duration(500)
                                                    .onStop(new AnimationListener.Stop() {
                                                        @Override
                                                        public void onStop() {
                                                            holder.newEventButton.setVisibility(View.GONE);
                                                            animating = false;
                                                        }
                                                    })
                                                    .start();
                                        }
                                    }, 5000);
                        }
                    }).start();
        }


        /**
         * Filters a fetched list with the same type whitelist as onEventCreated.
         */
        void setEvents(List<LiveGameEventDTO> events) {
            List<LiveGameEventDTO> eventList = new ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
                LiveGameEventDTO event = events.get(i);
                // Same type list as onEventCreated. Unknown types are skipped, and an empty result
                // still updates the empty view.
                if ("GENERAL".equals(event.getTipo()) ||
                        "GOAL".equals(event.getTipo()) ||
                        "YELLOW_CARD".equals(event.getTipo()) ||
                        "YELLOW_2CARD".equals(event.getTipo()) ||
                        "RED_CARD".equals(event.getTipo()) ||
                        "SUB_IN".equals(event.getTipo()) ||
                        "SUB_OUT".equals(event.getTipo()) ||
                        "OWN_GOAL".equals(event.getTipo()) ||
                        "PENALTY_GOAL".equals(event.getTipo()) ||
                        "ASSIST".equals(event.getTipo()) ||
                        "PENALTY".equals(event.getTipo()) ||
                        "PENALTY_MISS".equals(event.getTipo()) ||
                        "PENALTY_SAVE".equals(event.getTipo()) ||
                        "BEGIN".equals(event.getTipo()) ||
                        "END_1ST_HALF".equals(event.getTipo()) ||
                        "BEGIN_2ND_HALF".equals(event.getTipo()) ||
                        "END_2ND_HALF".equals(event.getTipo()) ||
                        "BEGIN_1ST_OVERTIME".equals(event.getTipo()) ||
                        "END_1ST_OVERTIME".equals(event.getTipo()) ||
                        "BEGIN_2ND_OVERTIME".equals(event.getTipo()) ||
                        "END".equals(event.getTipo()) ||
                        "COMENTARIO".equals(event.getTipo()) ||
                        "ARTIGOS".equals(event.getTipo()) ||
                        "CRONICA".equals(event.getTipo()) ||
                        "DESTAQUES".equals(event.getTipo()) ||
                        "VIDEO_EMBEDDED".equals(event.getTipo()) ||
                        "OUTRO_EMBEDDED".equals(event.getTipo()) ||
                        "MULTIMEDIA_VIDEO".equals(event.getTipo()) ||
                        "MULTIMEDIA_FOTO".equals(event.getTipo())
                )
                    eventList.add(event);
            }

            // The filtered events are handed to the adapter in one call, even when the list is
            // empty.
            adapter.addEvents(eventList);
            // Uses the fragment's current game, which setGame may have replaced since the holder
            // was built.
            holder.updateHeader(LiveGameDetailsTimerFragment.this.game);

            // A full load never animates the button. It only scrolls to the top when the user is
            // already near it.
            scrollAndShowNewEventButton(false);
            updateEmptyView();
        }

        /**
         * Binds the header without status (false, ""). The empty-view text shows the game's date,
         * formatted with a resource pattern in the default locale. Without a date the empty view
         * keeps its previous text.
         */
        void updateHeader(LiveGameElemDTO game) {
            if (game != null) {
                headerView.bindGame(game, false, "");
                String dateString = emptyView
                        .getResources()
                        .getString(R.string.livegame_timer_emptyview_date_pattern);
                DateFormat formatter = new SimpleDateFormat(dateString, Locale.getDefault());
                if (game.getData() != null && game.getData().getTime() != null)
                    emptyView.setText(
                            emptyView.getResources()
                                    .getString(
                                            R.string.livegame_timer_emptyview,
                                            formatter.format(game.getData().getTime())
                                    )
                    );
            }
        }

        /**
         * Same as updateHeader, except that the header is bound with status and the triggering
         * event type.
         */
        void updateHeaderWithStatus(LiveGameElemDTO game, String tipoEvento) {
            if (game != null) {
                headerView.bindGame(game, true, tipoEvento);
                String dateString = emptyView
                        .getResources()
                        .getString(R.string.livegame_timer_emptyview_date_pattern);
                DateFormat formatter = new SimpleDateFormat(dateString, Locale.getDefault());
                if (game.getData() != null && game.getData().getTime() != null)
                    emptyView.setText(
                            emptyView.getResources()
                                    .getString(
                                            R.string.livegame_timer_emptyview,
                                            formatter.format(game.getData().getTime())
                                    )
                    );
            }
        }

        /**
         * Called after every add, remove or bulk load so the placeholder follows the adapter's
         * contents.
         */
        private void updateEmptyView() {
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        void hideProgress() {
            progressBar.setVisibility(View.GONE);
        }

        /**
         * A new layout manager is made on each call. The adapter is only created when null, so
         * resetAdapter clears it first to force a fresh one built with the activity, this
         * fragment, userManager and the game.
         */
        private void setupList(LiveGameElemDTO game) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            if (adapter == null)
                adapter = new LiveGameDetailEventsRecyclerViewAdapter(getActivity(), LiveGameDetailsTimerFragment.this, LiveGameDetailsTimerFragment.this.userManager, game);
            recyclerView.setAdapter(adapter);
        }

        /**
         * A pull gesture calls the listener passed in, which for this fragment is loadEvents.
         */
        private void setupRefresh() {
            refreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            refreshLayout.setOnRefreshListener(() -> refreshListener.onRefresh());
        }

        public CardView getHeaderCard() {
            return headerCard;
        }


        /**
         * Rebuilds the list with a new adapter and reattaches the refresh listener. It does not
         * fetch events itself, so the new adapter shows only what its constructor provides until
         * the next load.
         */
        void resetAdapter() {
            adapter = null;
            setupList(this.game);
            setupRefresh();
        }
    }

    /**
     * Implemented by the fragment's loadEvents method reference and called on every
     * pull-to-refresh.
     */
    public interface FetchAndPopulateListener {
        void onRefresh();
    }
}
