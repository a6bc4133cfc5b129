/*
 * Shows a tournament calendar with three parts: a horizontal strip of rounds fetched for a fixed
 * league id, a vertical list of the chosen round's games, and a banner that depends on consent.
 * Control flows from loadRounds into loadGames. The rounds request fills the shared SortedList and
 * picks currentRoundId. The games request for that id then fills the games adapter, rebuilds the
 * round strip and scrolls it to the chosen round. Swipe-to-refresh, round clicks and returning
 * from a game's details go through loadGames only, reusing the rounds and currentRoundId held in
 * the fields. While a listed game is live, a RoundsRefreshTask on refreshHandler repeats the whole
 * load every minute; onPause cancels it and onResume restarts it.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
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

import java.util.Date;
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
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.BaseIGuiaFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;

import timber.log.Timber;

/**
 * Euro Cup 2024 calendar and live games fragment.
 */
public class Euro2024CalendarFragment extends BaseIGuiaFragment {
    /**
     * League id sent to getStages; the stages returned for it become the round strip.
     */
    private static final String EURO_LEAGUE_ID = "71";
    /**
     * Round id loadRounds falls back to when the stages response holds no rounds or the request
     * fails.
     */
    private static final int EURO_DEFAULT_ROUND_ID = 25719;
    
    /**
     * Created in onInitViews and also stored as the root view's tag; every load callback reaches
     * the views through it.
     */
    public ViewHolder viewHolder;
    /**
     * Kept in ascending getData order by CalendarRoundSortedList; read by loadRounds to pick the
     * current round and by ViewHolder.scrollToRound to find its position.
     */
    public SortedList<CalendarRound> rounds = new SortedList<>(CalendarRound.class, new CalendarRoundSortedList());
    /**
     * Round whose games are shown; it stays 0 until loadRounds or selectPhase sets it, and
     * onBecomeVisible skips tracking while it is 0.
     */
    public int currentRoundId;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the minute-by-minute RoundsRefreshTask runs on it.
     */
    public Handler refreshHandler = new Handler();
    /**
     * Stays null until loadGames first sees a live game, then holds the newest RoundsRefreshTask.
     */
    public Runnable refreshTask;
    /**
     * Tracks whether refreshTask is pending or running: onResume starts it only when this is
     * false, and onPause removes it only when this is true.
     */
    public boolean refreshScheduled = false;
    /**
     * Recomputed from each non-null games response; onResume and onPause touch the refresh loop
     * only while it is true.
     */
    public boolean hasLiveGames = false;
    /**
     * Lets the first rounds result track the screen once; onBecomeVisible clears it too, so a
     * screen already tracked there is not tracked again by loadRounds.
     */
    public boolean firstLoad = true;
    
    /**
     * Entry point for RoundsRefreshTask; a false showIndicator reloads without the swipe spinner.
     */
    public static void loadRoundsSilently(Euro2024CalendarFragment fragment, boolean showIndicator) {
        fragment.loadRounds(showIndicator);
    }
    
    /**
     * Read when RoundsRefreshTask reposts, so the runnable posted is whatever refreshTask holds at
     * that moment.
     */
    public static Runnable getRefreshTask(Euro2024CalendarFragment fragment) {
        return fragment.refreshTask;
    }
    
    /**
     * Gives RoundsRefreshTask the handler it reposts on.
     */
    public static Handler getRefreshHandler(Euro2024CalendarFragment fragment) {
        return fragment.refreshHandler;
    }
    
    /**
     * Creates a new instance of the Euro Cup 2024 calendar fragment.
     *
     * @return New instance of Euro2024CalendarFragment
     */
    public static Euro2024CalendarFragment newInstance() {
        return new Euro2024CalendarFragment();
    }
    
    @Override
    public void onReadArguments(Bundle b) {
        super.onReadArguments(b);
    }
    
    @Override
    public void onInitViews(View v, Bundle savedInstanceState) {
        // The refresh listener is refreshGames, so a swipe reloads games for the current round
        // without fetching the rounds again.
        viewHolder = new ViewHolder(v, this::refreshGames, this, userManager, preferences);
        v.setTag(viewHolder);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_iguia_calendar;
    }
    
    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // Setup adapters first
        viewHolder.setupAdapters();
        
        // Check if we need to restore to a specific round
        boolean shouldSaveRound = preferences.getBoolean("iGuiaSaveRound", false);
        // openLiveGame sets this flag before opening a game's details. When it is found true, only
        // the games are reloaded for the round held in currentRoundId, so the strip stays on the
        // round the user left and does not jump to the round loadRounds would pick.
        if (shouldSaveRound) {
            // Reset the flag first
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("iGuiaSaveRound", false);
            // commit writes synchronously, so the cleared flag is stored before the reload starts;
            // a later setup without a game visit goes through loadRounds.
            editor.commit();
            
            // Then load the games
            refreshGames();
        } else {
            // Load rounds and games
            loadRoundsWithRefresh();
        }
    }
    
    /**
     * Shows the spinner while the rounds request runs.
     */
    private void loadRoundsWithRefresh() {
        loadRounds(true);
    }
    
    @Override
    public void onBecomeVisible() {
        // Only track if we have a valid round
        if (currentRoundId > 0) {
            // Clearing firstLoad here stops the first rounds result from tracking the same screen
            // again.
            firstLoad = false;
            // Every tracker gets the same name built from the round id; for example, round 7 gives
            // "Guia MF - Calendário - Fase: 7".
            MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Fase: " + this.currentRoundId);
            MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(
                    "Guia MF - Calendário - Fase: " + this.currentRoundId,
                    FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
            if (getActivity() != null)
                Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Fase: " + this.currentRoundId, "Guia MF - Calendário - Fase: " + this.currentRoundId);
            MFApp.trackSection("Guia MF - Calendário - Fase: " + this.currentRoundId);
        }
    }
    
    public final void loadRounds(boolean showIndicator) {
        // Requests the stages on the io scheduler and handles the result on the main thread; the
        // subscription is handed to addDisposable from the base class.
        addDisposable(APIClient.INSTANCE.getStages(EURO_LEAGUE_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Runs when the subscription starts, before any response, so the spinner
                    // covers the whole request.
                    if (showIndicator) {
                        viewHolder.startRefreshing();
                    }
                })
                .subscribe(roundsDtoWrapper -> {
                    // A null response keeps the rounds already held and still goes on to choose a
                    // round from them.
                    if(roundsDtoWrapper != null) {
                        // Clearing before addAll makes the list hold exactly the new rounds,
                        // re-sorted by getData.
                        rounds.clear();
                        rounds.addAll(roundsDtoWrapper);
                    }
                    
                    // Default round when no round is found
                    currentRoundId = EURO_DEFAULT_ROUND_ID;
                    // Taken once, so every round is compared against the same instant in epoch
                    // milliseconds.
                    Date now = new Date();
                    
                    // Set the first round id as default
                    if (rounds.size() > 0)
                        currentRoundId = rounds.get(0).getId();
                    
                    // Pick the earliest round that has not ended yet
                    for (int i = rounds.size() - 1; i >= 0; i--) {
                        // The loop walks from last to first, so the last match written wins: the
                        // lowest index whose getDataFim is still ahead. For example, with A ended
                        // and B and C not ended, i=2 picks C, i=1 overwrites it with B and i=0
                        // leaves B. If every round has ended, the first round's id set just above
                        // stays.
                        CalendarRound item = rounds.get(i);
                        if (now.getTime() < item.getDataFim())
                            currentRoundId = item.getId();
                    }
                    
                    // Analytics
                    if (firstLoad && currentRoundId > 0) {
                        // Tracks only on the first result with a positive id; later silent reloads
                        // from RoundsRefreshTask do not track again.
                        firstLoad = false;
                        MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Fase: " + this.currentRoundId);
                        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(
                                "Guia MF - Calendário - Fase: " + this.currentRoundId,
                                FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
                        if (getActivity() != null)
                            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Fase: " + this.currentRoundId, "Guia MF - Calendário - Fase: " + this.currentRoundId);
                        MFApp.trackSection("Guia MF - Calendário - Fase: " + this.currentRoundId);
                    }
                    
                    // Load games after getting rounds
                    loadGames(showIndicator);
                }, throwable -> {
                    // Set default round ID if API call fails
                    currentRoundId = EURO_DEFAULT_ROUND_ID;
                    
                    // Analytics even for error case
                    if (firstLoad) {
                        // currentRoundId was just set to the positive default, so only firstLoad
                        // is checked before tracking.
                        firstLoad = false;
                        MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Fase: " + this.currentRoundId);
                        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(
                                "Guia MF - Calendário - Fase: " + this.currentRoundId,
                                FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
                        if (getActivity() != null)
                            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Fase: " + this.currentRoundId, "Guia MF - Calendário - Fase: " + this.currentRoundId);
                        MFApp.trackSection("Guia MF - Calendário - Fase: " + this.currentRoundId);
                    }
                    
                    // Load games anyway with default round
                    loadGames(showIndicator);
                    // This handler does not call stopRefreshing itself; the spinner started for
                    // the rounds request is stopped when the loadGames call just above finishes,
                    // in either of its handlers.
                    Timber.e(throwable);
                }));
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Start refresh if needed
        if (refreshTask != null && !refreshScheduled && hasLiveGames) {
            // Runs the task at once instead of posting it, so it reloads right away and then
            // reposts itself a minute later; this happens only when the last load saw a live game.
            refreshScheduled = true;
            refreshTask.run();
        }
    }
    
    @Override
    public void onDestroyView() {
        // A new banner is loaded when the view is created again.
        if (viewHolder != null && viewHolder.adView != null) {
            // Releases the banner; with the field cleared, the next view has no banner reference
            // until its own banner loads.
            viewHolder.adView.destroy();
            viewHolder.adView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending post so no reload runs while paused; refreshTask and hasLiveGames
        // stay set so onResume can restart the loop.
        if (refreshHandler != null && refreshTask != null && refreshScheduled && hasLiveGames) {
            refreshScheduled = false;
            refreshHandler.removeCallbacks(refreshTask);
        }
    }
    
    public final void refreshGames() {
        // Used by swipe refresh, by selectPhase and on return from a game's details; it leaves
        // currentRoundId unchanged.
        loadGames(true);
    }
    
    public final void loadGames(boolean showLoadingIndicator) {
        // Sends whatever currentRoundId holds at call time, which is 0 if nothing has set it yet.
        addDisposable(APIClient.INSTANCE.getGuiaStageCalendar(currentRoundId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (showLoadingIndicator) {
                        viewHolder.startRefreshing();
                    }
                }).subscribe(games -> {
                    // A null response leaves the games list and hasLiveGames as they were, but the
                    // round strip is still refreshed and the spinner stopped below.
                    if (games != null) {
                        viewHolder.updateGames(games);
                        
                        // Check if there are live games
                        hasLiveGames = false;
                        for (LiveGameElemDTO game : games) {
                            if (game != null && game.isAoVivo()) {
                                hasLiveGames = true;
                                break;
                            }
                        }
                        
                        // Refresh in 1 minute
                        if (hasLiveGames) {
                            // Cancel any existing refresh
                            if (refreshHandler != null && refreshTask != null) {
                                // Removes any post of the previous task before a new one replaces
                                // it, so the old task does not fire alongside the new one.
                                refreshScheduled = false;
                                refreshHandler.removeCallbacks(refreshTask);
                            }
                            
                            // A fresh task is made each time; refreshTask holds the newest one,
                            // which onResume, onPause and RoundsRefreshTask use.
                            refreshTask = new RoundsRefreshTask(this);
                            // 60000 ms is one minute. A load that ends while paused leaves it
                            // to onResume.
                            if (isResumed()) {
                                refreshHandler.postDelayed(refreshTask, 60000);
                                refreshScheduled = true;
                            }
                        } else {
                            // Stop any existing refresh
                            if (refreshHandler != null && refreshTask != null) {
                                // With no live games, the pending refresh is cancelled and
                                // refreshScheduled cleared; refreshTask is kept, but onResume does
                                // not run it while hasLiveGames is false.
                                refreshScheduled = false;
                                refreshHandler.removeCallbacks(refreshTask);
                            }
                        }
                    }
                    // The strip is rebuilt after each games load, so rounds fetched by loadRounds
                    // appear only once their games arrive.
                    viewHolder.updateRounds(rounds);
                    // Scrolls to and highlights the current round; an id not found in rounds
                    // scrolls to position 0.
                    ViewHolder.scrollHolderToRound(viewHolder, currentRoundId);
                    viewHolder.stopRefreshing();
                },
                throwable -> {
                    Timber.e(throwable);
                    // A failed games request keeps the previous list and refresh schedule; only
                    // the spinner is stopped.
                    viewHolder.stopRefreshing();
                }));
    }
    
    /**
     * Opens the live game details screen.
     *
     * @param game  The game to display
     */
    public void openLiveGame(LiveGameElemDTO game) {
        // Returns early when the fragment is not attached to an activity, before any flag is
        // written.
        if (!isAdded()) return;
        if (game == null) return;

        // Save that we should reopen to current round when coming back
        SharedPreferences.Editor editor = preferences.edit();
        // Makes the next setUpListeners reload games only, for the round still held in
        // currentRoundId.
        editor.putBoolean("iGuiaSaveRound", true);
        editor.commit();

        openFragment(LiveGameDetailsPagerFragment.newInstanceFromGame(game));
    }
    
    /**
     * Selects a phase/round and refreshes the games.
     *
     * @param phase  The phase/round ID to select
     */
    public void selectPhase(int phase) {
        // Must be set before refreshGames, which fetches the games of currentRoundId.
        currentRoundId = phase;
        viewHolder.highlightRound(currentRoundId);
        // Every phase selection is tracked, while loadRounds tracks only the first load.
        MFApp.getAnalyticsManager().trackScreen("Guia MF - Calendário - Fase: " + this.currentRoundId);
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent(
                "Guia MF - Calendário - Fase: " + this.currentRoundId,
                FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        if (getActivity() != null)
            Tracker.trackView(getActivity().getBaseContext(), "Guia MF - Calendário - Fase: " + this.currentRoundId, "Guia MF - Calendário - Fase: " + this.currentRoundId);
        MFApp.trackSection("Guia MF - Calendário - Fase: " + this.currentRoundId);
        refreshGames();
    }
    
    /**
     * The change callbacks are empty, so the SortedList notifies no adapter by itself; the strip
     * updates only through ViewHolder.updateRounds and its notifyDataSetChanged.
     */
    public static class CalendarRoundSortedList extends SortedList.Callback<CalendarRound> {

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public int compare(CalendarRound o1, CalendarRound o2) {
            // Ascending by getData, so index 0 holds the round with the smallest value.
            return Long.compare(o1.getData(), o2.getData());
        }

        @Override
        public boolean areContentsTheSame(CalendarRound oldItem, CalendarRound newItem) {
            // Equal when both nome values are set and equal, or else when both name values are set
            // and equal; any other case, including both being missing, counts as changed.
            if(oldItem.getNome() != null && newItem.getNome() != null) {
                return oldItem.getNome().equals(newItem.getNome());
            } else if(oldItem.getName() != null && newItem.getName() != null) {
                return oldItem.getName().equals(newItem.getName());
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(CalendarRound item1, CalendarRound item2) {
            // Identity SortedList uses when matching items: two rounds with the same id are the
            // same round.
            return item1.getId() == item2.getId();
        }
    }
    
    /**
     * Implemented by the fragment's refreshGames through the method reference passed in
     * onInitViews.
     */
    public interface GetCalendarListener {
        void onRefresh();
    }
    
    /**
     * Holds the views of one fragment view and acts as the click listener of both adapters,
     * passing game clicks to openLiveGame and round clicks to selectPhase.
     */
    public static class ViewHolder implements IGuiaCalendarListRecyclerViewAdapter.OnClickListener, IGuiaCalendarRoundRecyclerViewAdapter.OnClickListener {
        public Euro2024CalendarFragment fragment;
        public GetCalendarListener refreshListener;
        /**
         * Typed as the base adapter and cast where used; it stays null until setupAdapters runs.
         */
        public RecyclerView.Adapter gamesAdapter;
        public RecyclerView.Adapter roundsAdapter;
        public RecyclerView gameList;
        public RecyclerView roundList;
        public SwipeRefreshLayout refreshLayout;
        public View rootView;
        public FrameLayout adContainer;
        public FrameLayout adPlaceholder;
        /**
         * Set by BannerLoadCallback when a banner loads, and destroyed in onDestroyView.
         */
        public BannerAd adView;
        public UserManager userManager;
        public SharedPreferences preferences;
        
        public ViewHolder(View v, GetCalendarListener listener, Euro2024CalendarFragment fragment, UserManager userManager, SharedPreferences preferences) {
            this.rootView = v;
            this.fragment = fragment;
            this.refreshListener = listener;
            this.userManager = userManager;
            this.preferences = preferences;
            refreshLayout = v.findViewById(R.id.view_iguia_calendar_refresh);
            adContainer = v.findViewById(R.id.view_iguia_calendar_ad_container);
            adPlaceholder = v.findViewById(R.id.view_iguia_calendar_ad_placeholder);
            roundList = v.findViewById(R.id.fragment_iguia_calendar_round_list);
            gameList = v.findViewById(R.id.fragment_iguia_calendar_list);
            
            // No adapters are created here; setupAdapters runs later from setUpListeners, and
            // until then updateGames, updateRounds and highlightRound do nothing because a null
            // adapter fails their instanceof checks.
            setupSwipeRefresh();
            setupLayoutManagers();
            // Visibility is set before loadAd, so the placeholder holds the ad space while the
            // request runs.
            updateAdVisibility();
            loadAd();
        }
        
        /**
         * Static accessors used by BannerLoadCallback to reach this holder's banner and ad views.
         */
        public static BannerAd setAdView(ViewHolder holder, BannerAd ad) {
            holder.adView = ad;
            return ad;
        }
        
        public static FrameLayout getAdContainer(ViewHolder holder) {
            return holder.adContainer;
        }
        
        public static FrameLayout getAdPlaceholder(ViewHolder holder) {
            return holder.adPlaceholder;
        }
        
        /**
         * Static bridge used by the fragment's loadGames.
         */
        public static void scrollHolderToRound(ViewHolder holder, int roundId) {
            holder.scrollToRound(roundId);
        }
        
        public final void updateAdVisibility() {
            // The consent preference defaults to false, so with no stored value the ad area is
            // hidden.
            boolean hasConsent = preferences.getBoolean("consent", false);
            
            // Only the placeholder is shown until an ad loads
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
            adPlaceholder.setVisibility(View.VISIBLE);
            
            // The placeholder stays visible only with stored consent and a non-premium user;
            // loadAd checks the same two conditions plus Config.enabled.
            if (hasConsent && !userManager.isPremium()) {
                // Ad area is now visible, and we'll try to load an ad
                // The loadAd() method will handle showing/hiding as needed
                return;
            }
            
            // Hide the ad area if there is no consent or the user is premium
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
        
        public final void setupLayoutManagers() {
            // Rounds scroll sideways; games use a default vertical list.
            roundList.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
            gameList.setLayoutManager(new LinearLayoutManager(gameList.getContext()));
        }
        
        public final void setupSwipeRefresh() {
            refreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
            refreshLayout.setOnRefreshListener(() -> refreshListener.onRefresh());
        }
        
        public void setupAdapters() {
            // Both adapters report clicks back to this holder.
            roundsAdapter = new IGuiaCalendarRoundRecyclerViewAdapter();
            ((IGuiaCalendarRoundRecyclerViewAdapter) roundsAdapter).setItemClickListener(this);
            roundList.setAdapter(roundsAdapter);
            
            gamesAdapter = new IGuiaCalendarListRecyclerViewAdapter();
            ((IGuiaCalendarListRecyclerViewAdapter) gamesAdapter).setItemClickListener(this);
            gameList.setAdapter(gamesAdapter);
        }
        
        public void updateGames(List<LiveGameElemDTO> games) {
            if (gamesAdapter instanceof IGuiaCalendarListRecyclerViewAdapter) {
                ((IGuiaCalendarListRecyclerViewAdapter) gamesAdapter).setItems(games);
                // The whole list is rebound after each replacement.
                gamesAdapter.notifyDataSetChanged();
            }
        }
        
        public void updateRounds(SortedList<CalendarRound> rounds) {
            if (roundsAdapter instanceof IGuiaCalendarRoundRecyclerViewAdapter) {
                ((IGuiaCalendarRoundRecyclerViewAdapter) roundsAdapter).setRounds(rounds);
                roundsAdapter.notifyDataSetChanged();
            }
        }
        
        /**
         * Called by selectPhase at once and by scrollToRound after each games load.
         */
        public void highlightRound(int roundId) {
            if (roundsAdapter instanceof IGuiaCalendarRoundRecyclerViewAdapter) {
                ((IGuiaCalendarRoundRecyclerViewAdapter) roundsAdapter).setActiveRound(roundId);
                roundsAdapter.notifyDataSetChanged();
            }
        }
        
        public void startRefreshing() {
            refreshLayout.setRefreshing(true);
        }
        
        public void stopRefreshing() {
            refreshLayout.setRefreshing(false);
        }
        
        public final void scrollToRound(int roundId) {
            try {
                // Falls back to position 0 when no round has this id, for example before any
                // rounds load, but the given id is still highlighted.
                int position = 0;
                for (int i = 0; i < fragment.rounds.size(); i++) {
                    if (fragment.rounds.get(i).getId() == roundId) {
                        position = i;
                        break;
                    }
                }
                roundList.scrollToPosition(position);
                highlightRound(roundId);
            } catch (Exception ex) {
                // NOOP
            }
        }
        
        @Override
        public void onGameClick(LiveGameElemDTO game) {
            fragment.openLiveGame(game);
        }
        
        @Override
        public void onRoundClick(int roundId) {
            fragment.selectPhase(roundId);
        }
        
        public final void loadAd() {
            boolean hasConsent = preferences.getBoolean("consent", false);
            // Loads only with stored consent, a non-premium user and Config.enabled, and only
            // while the fragment has an activity.
            if(hasConsent && !userManager.isPremium() && Config.enabled) {
                FragmentActivity activity = fragment.getActivity();

                if(activity != null) {
                    String adUnitName = AdTags.bannerAdUnitId("EURO2024", "fases", true);
                    BannerAdRequest.Builder builder = new BannerAdRequest.Builder(adUnitName, AdSize.BANNER);
                    String additionalConsent = Publicity.getAdditionalConsent(activity);

                    // A stored additional-consent string is sent twice under the
                    // IABTCF_AddtlConsent key, once as an AdMob ad-source extra and once as custom
                    // targeting.
                    if (additionalConsent != null && !additionalConsent.isEmpty()) {
                        Bundle extras = new Bundle();
                        extras.putString("IABTCF_AddtlConsent", additionalConsent);
                        builder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
                        builder.putCustomTargeting("IABTCF_AddtlConsent", additionalConsent);
                    }
                    // Results arrive through BannerLoadCallback, which keeps this holder and the
                    // activity.
                    BannerAd.load (
                            builder.build(),
                            new BannerLoadCallback(this, activity)
                    );
                }
            }
        }

        /**
         * Shows a loaded banner in the holder's ad area, or collapses the area when no banner
         * loads.
         */
        static class BannerLoadCallback implements AdLoadCallback<BannerAd> {

            /**
             * Holder whose ad views this callback changes.
             */
            public final Euro2024CalendarFragment.ViewHolder holder;

            public final Activity activity;

            public BannerLoadCallback(Euro2024CalendarFragment.ViewHolder viewHolder, Activity activity) {
                this.holder = viewHolder;
                this.activity = activity;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Collapse the ad container if loading failed
                this.activity.runOnUiThread(() -> {
                    // The container gets 0×0 layout params and View.GONE, so it takes no space
                    // after a failed load, and the placeholder goes too.
                    Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).setVisibility(View.GONE);
                    Euro2024CalendarFragment.ViewHolder.getAdPlaceholder(this.holder).setVisibility(View.GONE);
                });
            }

            @Override
            public void onAdLoaded(final BannerAd bannerAd) {
                // Stored on the holder first, so onDestroyView can destroy the banner.
                Euro2024CalendarFragment.ViewHolder.setAdView(this.holder, bannerAd);
                final Activity activity = this.activity;
                // View changes go through runOnUiThread, which runs them at once when the caller
                // is already on the UI thread and posts them otherwise.
                activity.runOnUiThread(() -> {
                    View adView = bannerAd.getView(activity);
                    // Clears any earlier banner view before adding the new one, so the container
                    // holds a single ad view.
                    Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).removeAllViews();
                    Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).addView(adView);
                    Euro2024CalendarFragment.ViewHolder.getAdPlaceholder(this.holder).setVisibility(View.GONE);
                    Euro2024CalendarFragment.ViewHolder.getAdContainer(this.holder).setVisibility(View.VISIBLE);
                });
            }
        }
    }

    /**
     * Reloads the rounds without the refresh indicator and schedules itself again after a minute.
     */
    static class RoundsRefreshTask implements Runnable {

        /**
         * The task runs on this fragment's refreshHandler and reads its refreshTask when
         * reposting.
         */
        public final Euro2024CalendarFragment fragment;

        public RoundsRefreshTask(Euro2024CalendarFragment euro2024CalendarFragment) {
            this.fragment = euro2024CalendarFragment;
        }

        @Override
        public final void run() {
            // Reloads with showIndicator false, so no spinner appears on a timed refresh.
            Euro2024CalendarFragment.loadRoundsSilently(this.fragment, false);
            // Reposts at once, before the asynchronous reload answers. When the answer comes,
            // loadGames removes this post and posts a fresh task if games are still live, or only
            // removes it if none are.
            Euro2024CalendarFragment.getRefreshHandler(this.fragment).postDelayed(Euro2024CalendarFragment.getRefreshTask(this.fragment), 60000L);
        }
    }
}
