/*
 * Drives the next-up and related-items overlay. attach subscribes to the playlist, viewable,
 * fullscreen and play dispatchers and to the related feed model, and the callbacks turn those
 * events into LiveData for the view: title, subtitle, countdown flag, related list, index, and the
 * playing and complete flags. When a playlist completes with a loaded related feed,
 * onPlaylistComplete may open the overlay and start a once-per-second countdown on a main-looper
 * Handler that ends by playing the first related item. Play events and new playlist items hide the
 * overlay again, and analytics go through the feed model and analyticsSender. Listeners are
 * removed only in detach; release then drops the collaborators.
 */
package com.jwplayer.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistCompleteEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import com.jwplayer.api.serialization.json.JsonSerializers;
import com.jwplayer.api.serialization.json.PlaylistItemSerializer;
import com.jwplayer.controller.PlaybackController;
import com.jwplayer.ui.UiUtils;
import com.longtailvideo.jwplayer.config.ads.AdConfig;
import com.longtailvideo.jwplayer.core.ItemViewController;
import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.feed.FeedAnalytics;
import com.longtailvideo.jwplayer.feed.RelatedFeedModel;
import com.longtailvideo.jwplayer.feed.events.FeedEvent;
import com.longtailvideo.jwplayer.feed.events.FeedItemEvent;
import com.longtailvideo.jwplayer.player.PlaylistController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NextUpViewModel2 extends BaseControlsViewModel implements VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnPlaylistCompleteListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnPlaylistListener, VideoPlayerEvents.OnViewableListener, RelatedFeedModel.FeedListener {
    public Runnable countdownTask;
    /**
     * Passed to UiUtils.applyToAll by setVisible; it is set only in the constructor.
     */
    public List playlistItems;
    public AdConfig nextUpConfig;
    public PlaylistDispatcher playlistEvents;
    public ViewableDispatcher viewableEvents;
    public PlaybackDispatcher playEvents;
    public FullscreenDispatcher fullscreenEvents;
    public ItemViewController viewModelPlayer;
    public PlaylistController playerControls;
    public PlayerStateProvider playerStateSource;
    public RelatedFeedModel playlistModel;
    /**
     * Ids sent with open and play reports; each attach replaces it with an empty list.
     */
    public List shownItemIds;
    /**
     * Null until a playlist completes with a related config; then true for the autoplay and show
     * modes, and forced false when the autoplay timer is not positive.
     */
    public Boolean autoAdvanceEnabled;
    /**
     * Sent as the position in open and play reports.
     */
    public int itemIndex;
    public MutableLiveData<List<PlaylistItem>> playlistItemsLiveData;
    /**
     * Related-feed items, indexed by playFromIndex and onItemSelected while isPlayingLiveData is
     * true; playlistItemsLiveData holds the main playlist instead.
     */
    public MutableLiveData<List<PlaylistItem>> playlistLiveData;
    public MutableLiveData<Integer> playlistIndexLiveData;
    /**
     * True while the overlay shows related content (feed opened or playlist completed), and false
     * after attach and after each new playlist. playFromIndex unboxes it, so attach must run
     * first.
     */
    public MutableLiveData<Boolean> isPlayingLiveData;
    public MutableLiveData<Boolean> fullscreenLiveData;
    public MutableLiveData<Boolean> countdownVisibleLiveData;
    public MutableLiveData<String> titleLiveData;
    public MutableLiveData<String> subtitleLiveData;
    public MutableLiveData<Boolean> isCompleteLiveData;
    /**
     * Countdown length for the current completion; it is 0 when the mode disables auto-advance,
     * which also keeps the countdown hidden.
     */
    public int nextUpStartSeconds;
    public String defaultTitle;
    public String countdownFormat;
    /**
     * Seconds left; countdownTask decrements it, and it is passed to analytics when a related item
     * plays.
     */
    public int countdownSeconds;
    public Handler handler;
    /**
     * Last viewability from ViewableEvent, forwarded with open and play reports.
     */
    public boolean viewable;
    /**
     * Playlist index published when the config has no items.
     */
    public final int NO_INDEX;
    public final int FIRST_INDEX;
    public final PlaybackController analyticsSender;
    /**
     * Player state captured when the overlay is shown, so that hiding can tell whether playback
     * was running before.
     */
    public PlayerState playerState;

    public NextUpViewModel2(AdConfig nextUpConfig, ControlsEventDispatcher controlsEvents, PlaylistDispatcher playlistEventDispatcher, ViewableDispatcher viewableEventDispatcher, PlaybackDispatcher playbackEventDispatcher, FullscreenDispatcher fullscreenEventDispatcher, ItemViewController controller, PlaylistController playerControls, PlayerStateProvider playerStateSource, List playlistItems, RelatedFeedModel playlistModel, PlaybackController analyticsSender) {
        super(controlsEvents);
        this.NO_INDEX = -1;
        this.FIRST_INDEX = 1;
        this.itemIndex = 0;
        this.countdownSeconds = 0;
        this.viewable = false;
        this.autoAdvanceEnabled = null;
        // Ticks once per second; when the countdown ends, auto-advances to the first related item.
        this.countdownTask = new Runnable() {
            @Override
            public void run() {
                // With countdownSeconds 3 the ticks show 3, 2 and 1 one second apart, and the
                // fourth tick, three seconds after the start, takes the else branch.
                if (NextUpViewModel2.this.countdownSeconds > 0) {
                    NextUpViewModel2.this.updateCountdownText();
                    NextUpViewModel2.this.countdownSeconds--;
                    NextUpViewModel2.this.handler.postDelayed(this, 1000L);
                } else {
                    // A null timer is treated as 0 here.
                    Integer autoplayTimer = NextUpViewModel2.this.playlistModel.relatedConfig.c();
                    int timerValue = autoplayTimer != null ? autoplayTimer : 0;
                    // The timer value only picks the ui tag: 0 reports nextup, and any other value
                    // reports overlay.
                    NextUpViewModel2.this.sendAutoAdvanceAnalytics(timerValue);
                    NextUpViewModel2.this.playFromIndex(0);
                    // Runs after the play, so the title returns to the default and no further tick
                    // stays queued.
                    NextUpViewModel2.this.stopCountdown();
                }

            }
        };
        this.shownItemIds = new ArrayList();
        this.playlistItemsLiveData = new MutableLiveData();
        this.playlistLiveData = new MutableLiveData();
        this.playlistIndexLiveData = new MutableLiveData();
        this.nextUpStartSeconds = 0;
        this.isPlayingLiveData = new MutableLiveData();
        this.fullscreenLiveData = new MutableLiveData();
        this.countdownVisibleLiveData = new MutableLiveData();
        this.titleLiveData = new MutableLiveData();
        this.subtitleLiveData = new MutableLiveData();
        this.isCompleteLiveData = new MutableLiveData(false);
        this.nextUpConfig = nextUpConfig;
        this.playlistEvents = playlistEventDispatcher;
        this.viewableEvents = viewableEventDispatcher;
        this.playEvents = playbackEventDispatcher;
        this.fullscreenEvents = fullscreenEventDispatcher;
        this.viewModelPlayer = controller;
        this.playerControls = playerControls;
        this.playerStateSource = playerStateSource;
        this.playlistItems = playlistItems;
        this.playlistModel = playlistModel;
        this.handler = new Handler(Looper.getMainLooper());
        this.analyticsSender = analyticsSender;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        // Read at attach rather than in the constructor; the countdown text and stopCountdown use
        // them, so they stay null until attach.
        this.defaultTitle = this.nextUpConfig.getNextUpTitle();
        this.countdownFormat = this.nextUpConfig.getCountdownFormat();
        this.playerState = PlayerState.IDLE;
        // isPlayingLiveData needs a concrete value before playFromIndex unboxes it.
        this.isPlayingLiveData.setValue(false);
        this.countdownVisibleLiveData.setValue(false);
        this.playlistModel.listeners.add(this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        this.viewableEvents.addListener(ViewableEventType.VIEWABLE, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.playEvents.addListener(CorePlayEventType.PLAY, this);
        // With a non-empty config playlist the starting index comes from config.t(); otherwise the
        // items are null and the index is NO_INDEX (-1), which makes setVisible keep the overlay
        // hidden.
        List<PlaylistItem> items = config.s();
        int index;
        if (items != null && items.size() > 0) {
            this.playlistItemsLiveData.setValue(items);
            index = config.t();
        } else {
            this.playlistItemsLiveData.setValue(null);
            index = this.NO_INDEX;
        }

        this.playlistIndexLiveData.setValue(index);
        // Each attach starts with no shown ids, an empty subtitle and the complete flag cleared.
        this.shownItemIds = new ArrayList();
        this.subtitleLiveData.setValue("");
        this.isCompleteLiveData.setValue(false);
    }

    @Override
    public void detach() {
        super.detach();
        this.playlistModel.listeners.remove(this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_COMPLETE, this);
        this.viewableEvents.removeListener(ViewableEventType.VIEWABLE, this);
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        this.playEvents.removeListener(CorePlayEventType.PLAY, this);
        // Cancels a queued countdown tick so it cannot auto-advance after detach.
        this.handler.removeCallbacks(this.countdownTask);
        // Clears the related list object in place without setValue, so observers are not notified
        // but later reads see it empty.
        if (this.playlistLiveData.getValue() != null) {
            ((List)this.playlistLiveData.getValue()).clear();
        }

    }

    @Override
    public void release() {
        // Listeners are removed in detach, not here; handler callbacks are cancelled again so a
        // pending tick is dropped even without detach.
        super.release();
        this.playlistEvents = null;
        this.viewableEvents = null;
        this.playEvents = null;
        this.fullscreenEvents = null;
        this.viewModelPlayer = null;
        this.playlistModel = null;
        this.playerControls = null;
        this.playerStateSource = null;
        this.nextUpConfig = null;
        this.handler.removeCallbacks(this.countdownTask);
    }

    @Override
    public void setVisible(Boolean visible) {
        // Without a main playlist the overlay is forced hidden, whatever value is passed.
        if (this.playlistItemsLiveData.getValue() == null) {
            super.setVisible(false);
            UiUtils.applyToAll(this.playlistItems, false);
        } else {
            // A null argument counts as hidden.
            boolean visibleValue = visible != null ? visible : false;
            super.setVisible(visibleValue);
            // When auto-advance is on, the items always get false. When it is off or still
            // null, they follow the overlay.
            boolean boxedValue = this.autoAdvanceEnabled != null ? !this.autoAdvanceEnabled && visibleValue : visibleValue;
            UiUtils.applyToAll(this.playlistItems, boxedValue);
            // Showing records the player state and calls analyticsSender.pause(). Hiding calls
            // play() only when the player was PLAYING at show time and is not playing now. For
            // example, if playback was running, the overlay opens and the player pauses, play()
            // runs on hide; if playback was already paused at show time, nothing runs.
            if (visibleValue) {
                this.playerState = this.playerStateSource.getState();
                this.analyticsSender.pause();
            } else if (this.playerState == PlayerState.PLAYING && this.playerStateSource.getState() != PlayerState.PLAYING) {
                this.analyticsSender.play();
            }
        }

    }

    public LiveData getPlaylistLiveData() {
        return this.playlistLiveData;
    }

    public LiveData getPlaylistItemsLiveData() {
        return this.playlistItemsLiveData;
    }

    public LiveData getItemIndexLiveData() {
        return this.playlistIndexLiveData;
    }

    public LiveData getFullscreenLiveData() {
        return this.fullscreenLiveData;
    }

    public LiveData getCountdownVisibleLiveData() {
        return this.countdownVisibleLiveData;
    }

    public Integer getNextUpStartSeconds() {
        return this.nextUpStartSeconds;
    }

    public LiveData getTitleLiveData() {
        return this.titleLiveData;
    }

    public LiveData getSubtitleLiveData() {
        return this.subtitleLiveData;
    }

    public LiveData getIsPlayingLiveData() {
        return this.isPlayingLiveData;
    }

    public LiveData getIsCompleteLiveData() {
        return this.isCompleteLiveData;
    }

    public Integer getCountdownSecondsBoxed() {
        return this.countdownSeconds;
    }

    public void onUserInteraction() {
        this.sendPlayInteraction("interaction");
    }

    /**
     * When isPlayingLiveData is false, the index is a main-playlist position handed to
     * playerControls.playItem; otherwise it is a position in the related list and goes through
     * playItemAt.
     */
    public void playFromIndex(int index) {
        if (!(Boolean)this.isPlayingLiveData.getValue()) {
            this.playerControls.playItem(index);
            this.sendPlayInteraction("play");
        } else {
            this.playItemAt(index);
        }

    }

    private void playItemAt(int index) {
        // No bounds check here, so the index must lie within the related list.
        PlaylistItem playlistItem = (PlaylistItem)((List)this.playlistLiveData.getValue()).get(index);
        // Reports the play to the feed model and hides the overlay, then passes the item and the
        // remaining countdown seconds to analyticsSender.
        this.sendOverlayItem(playlistItem);
        this.sendPlayInteraction("play");
        this.analyticsSender.playRelatedItem(playlistItem, index, this.countdownSeconds);
    }

    public void onItemSelected(int index) {
        // A missing related list, or an index at or beyond its size, is ignored.
        if (this.playlistLiveData.getValue() != null && index < ((List)this.playlistLiveData.getValue()).size()) {
            // Outside related mode, the feed model's shownItems are reported before playing.
            if (!(Boolean)this.isPlayingLiveData.getValue()) {
                this.playlistModel.reportItemsShown(this.playlistModel.shownItems);
            }

            this.playItemAt(index);
        }

    }

    @Override
    public void onFeedLoaded(FeedEvent event) {
        // Stores the loaded related items without touching the index or the mode flags.
        this.playlistLiveData.setValue(event.items);
    }

    @Override
    public void onFeedOpened(FeedEvent event) {
        // Opening the feed switches to related mode and marks it complete; the index resets to 0
        // only when the event carries items.
        this.isPlayingLiveData.setValue(true);
        this.isCompleteLiveData.setValue(true);
        if (event.items != null) {
            this.playlistLiveData.setValue(event.items);
            this.playlistIndexLiveData.setValue(0);
        }

        RelatedConfig relatedConfig = this.playlistModel.relatedConfig;
        if (relatedConfig != null) {
            // Unboxes the autoplay timer into nextUpStartSeconds.
            this.nextUpStartSeconds = relatedConfig.c();
        }

    }

    @Override
    public void onFeedItemUpdated(FeedItemEvent event) {
        this.subtitleLiveData.setValue(event.item.v());
    }

    @Override
    public void onPlaylist(PlaylistEvent playlistEvent) {
        // A new playlist returns to main-playlist mode, so playFromIndex will then call
        // playerControls.playItem.
        this.isPlayingLiveData.setValue(false);
        this.subtitleLiveData.setValue("");
        this.playlistItemsLiveData.setValue(playlistEvent.b());
    }

    @Override
    public void onPlaylistComplete(PlaylistCompleteEvent playlistCompleteEvent) {
        RelatedConfig relatedConfig = this.playlistModel.relatedConfig;
        // Does nothing unless a related config exists and the related list is non-empty.
        boolean playlistValid = this.playlistLiveData.getValue() != null && ((List)this.playlistLiveData.getValue()).size() > 0;
        if (relatedConfig != null && playlistValid) {
            this.isPlayingLiveData.setValue(true);
            this.playlistIndexLiveData.setValue(0);
            String relatedMode = relatedConfig.f();
            // Mode outcomes: autoplay gives complete true and auto-advance true; show gives false
            // and true, so the overlay opens with no countdown; none gives true and false; any
            // other string gives false and false, and nothing happens below.
            boolean isComplete = relatedMode.equals("autoplay") || relatedMode.equals("none");
            this.isCompleteLiveData.setValue(isComplete);
            this.autoAdvanceEnabled = relatedMode.equals("autoplay") || relatedMode.equals("show");
            // autoAdvanceBlocked on the feed model skips both the countdown and the immediate
            // play.
            if (isComplete && !this.playlistModel.autoAdvanceBlocked) {
                if (relatedConfig.c() > 0) {
                    // In none mode the start is 0, so startCountdown hides the countdown and its
                    // first synchronous tick auto-advances at once. In autoplay mode with a timer
                    // of 10, the countdown runs from 10.
                    this.nextUpStartSeconds = this.autoAdvanceEnabled ? relatedConfig.c() : 0;
                    this.countdownSeconds = this.nextUpStartSeconds;
                    this.startCountdown();
                } else {
                    // A timer of 0 or less plays the first related item at once, and clearing
                    // autoAdvanceEnabled stops the complete interaction below from opening the
                    // overlay.
                    this.autoAdvanceEnabled = false;
                    this.sendAutoAdvanceAnalytics(relatedConfig.c());
                    this.playFromIndex(0);
                }
            }

            // Opens the overlay and sends the open report for the autoplay and show modes. It runs
            // after startCountdown's first tick, so for a timer of 10 the report carries 9.
            if (this.autoAdvanceEnabled) {
                this.sendCompleteInteraction("complete", "complete");
            }
        }

    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A new item hides the overlay (setVisible may resume analytics), restores the default
        // title and cancels any countdown.
        this.playlistIndexLiveData.setValue(playlistItemEvent.b());
        this.setVisible(false);
        this.titleLiveData.setValue(this.defaultTitle);
        this.stopCountdown();
    }

    @Override
    public void onViewable(ViewableEvent event) {
        // Cached for the next report only; viewability changes do not pause or resume the
        // countdown.
        this.viewable = event.b();
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        // Any play event hides an open overlay and reports it with the interaction tag.
        this.onUserInteraction();
    }

    @Override
    public void onFullscreen(FullscreenEvent event) {
        this.fullscreenLiveData.setValue(event.b());
    }

    /**
     * countdownFormat is used as a String.format pattern with countdownSeconds as its single
     * argument; at 0 the raw pattern is shown.
     */
    private void updateCountdownText() {
        String value = this.countdownFormat;
        if (this.countdownSeconds > 0) {
            value = String.format(this.countdownFormat, this.countdownSeconds);
        }

        this.titleLiveData.setValue(value);
    }

    public void startCountdown() {
        // The countdown is shown only for a positive start. Pending ticks are removed before the
        // synchronous first run, so a restart does not leave two chains ticking.
        this.countdownVisibleLiveData.setValue(this.nextUpStartSeconds > 0);
        this.updateCountdownText();
        this.handler.removeCallbacks(this.countdownTask);
        this.countdownTask.run();
    }

    public void stopCountdown() {
        this.countdownVisibleLiveData.setValue(false);
        this.handler.removeCallbacks(this.countdownTask);
        // The title is reset only when a related config exists.
        if (this.playlistModel.relatedConfig != null) {
            this.titleLiveData.setValue(this.defaultTitle);
        }

    }

    public void sendCompleteInteraction(String interaction, String ui) {
        // getVisibleData must hold a non-null Boolean, because it is unboxed here.
        if (!(Boolean)this.getVisibleData().getValue()) {
            this.setVisible(true);
        }

        // Visibility is reported as shown even when the overlay was already visible.
        this.playlistModel.reportVisibility(true, interaction);
        this.playlistModel.reportOpen(ui, "overlay", this.itemIndex, this.shownItemIds, this.viewable, this.countdownSeconds);
    }

    public void sendPlayInteraction(String interaction) {
        // Only a visible overlay is hidden and reported, so repeated play events send a single
        // visibility report.
        if ((Boolean)this.getVisibleData().getValue()) {
            this.setVisible(false);
            this.playlistModel.reportVisibility(false, interaction);
        }

    }

    public void resetPlayerItemVisibility() {
        // viewModelPlayer is null after release, hence the check.
        ItemViewController player = this.viewModelPlayer;
        if (player != null) {
            player.setItemVisibility(false);
        }

    }

    public void sendOverlayItem(PlaylistItem playlistItem) {
        this.playlistModel.reportPlay("overlay", this.itemIndex, this.shownItemIds, playlistItem, this.viewable);
    }

    public void sendAutoAdvanceAnalytics(int index) {
        // Callers pass the autoplay timer: 0 maps to ui nextup, and any other value maps to
        // overlay.
        String ui = index == 0 ? "nextup" : "overlay";
        RelatedFeedModel feedModel = this.playlistModel;
        FeedAnalytics analytics = feedModel.analytics;
        String feedMode = feedModel.mode;
        List itemsShown = feedModel.shownItems;
        PlaylistItem target = feedModel.targetItem;
        JSONObject feedData = feedModel.feedData;
        String feedId = feedModel.feedId;
        String feedShownId = feedModel.feedShownId;
        // Builds the payload from the feed model's current fields. With org.json a null value
        // removes the key, so unset fields are left out, and target is added only when present.
        JSONObject data = new JSONObject();
        PlaylistItemSerializer extractor = JsonSerializers.playlistItemSerializer();

        try {
            data.put("mode", feedMode);
            data.put("feedData", feedData);
            data.put("feedShownId", feedShownId);
            data.put("itemsShown", extractor.toJsonArray(itemsShown));
            data.put("ui", ui);
            if (target != null) {
                data.put("target", extractor.toJson(target));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        analytics.eventSender.send("feedAutoAdvance", FeedAnalytics.withFeedId(data, feedId));
    }
}
