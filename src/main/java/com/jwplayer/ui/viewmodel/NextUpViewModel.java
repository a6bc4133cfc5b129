/*
 * Drives the "next up" overlay, which previews the item after the current one and lets the user
 * start it early. Playlist events store the main playlist and pick the next item. Time ticks store
 * duration and position and let checkNextUpThreshold decide whether the overlay shows, while
 * seeks, ad breaks, errors and suppression hide it. A related model can push a separate playlist
 * through onNextUpPlaylist; nextUpActive then makes playNextUp, getPlaylistWindow and open
 * tracking read that list instead of the main one. attach must run first, and detach should run
 * before release.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.controller.PlaybackController;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.PlaylistEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.ViewableEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.ui.Suppressible;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewableEventType;
import com.longtailvideo.jwplayer.player.PlayerControls;
import com.longtailvideo.jwplayer.related.RelatedModel;
import com.longtailvideo.jwplayer.related.events.NextUpPlaylistData;
import com.longtailvideo.jwplayer.related.events.PlaylistItemSelectedData;

import java.util.ArrayList;
import java.util.List;

public final class NextUpViewModel extends BaseControlsViewModel implements AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        VideoPlayerEvents.OnErrorListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnPlaylistListener,
        VideoPlayerEvents.OnSeekListener,
        VideoPlayerEvents.OnTimeListener,
        VideoPlayerEvents.OnViewableListener,
        Suppressible,
        RelatedModel.Listener {
    /**
     * Title and description of the item the overlay advertises, set together by publishItem; both
     * become null when there is no next item.
     */
    private MutableLiveData<String> titleData;
    private MutableLiveData<String> descriptionData;
    /**
     * Whole seconds left in the current item, pushed on every time tick.
     */
    private MutableLiveData<Integer> countdownData;

    /**
     * Set by finishPlaylist; once true, checkNextUpThreshold returns at once, so time ticks no
     * longer bring the overlay up.
     */
    private boolean playlistComplete;
    private List<PlaylistItem> playlist;
    private List<PlaylistItem> nextUpPlaylist;
    /**
     * Index of the advertised item in the list in use: the main playlist when nextUpActive is
     * false, nextUpPlaylist when it is true. onPlaylistItem sets it to the current index plus one,
     * or to 0 in the next-up list when the main playlist has run out.
     */
    private int playlistIndex;
    private int remainingSeconds;
    /**
     * Counted in seconds from the start when positive, and from the end when zero or negative. It
     * is overwritten with the percentage result whenever nextUpOffsetPercent is non-zero.
     */
    private int nextUpOffset;
    private int nextUpOffsetPercent;
    private boolean suppressed;
    private boolean viewable = false;
    private boolean nextUpActive = false;
    private boolean inAdBreak;
    /**
     * Stays -1 until the first time tick; checkNextUpThreshold treats any negative duration as
     * unknown and keeps the overlay hidden.
     */
    private double duration = -1;
    private double position = -1;

    /**
     * Item the overlay points at. It is null at the end of the main playlist when no next-up list
     * is loaded, and that makes the threshold check return early.
     */
    private PlaylistItem nextItem;
    private RelatedModel playlistModel;
    private PlaybackController nextUpController;
    private PlaylistDispatcher playlistEvents;
    private SeekDispatcher timeEvents;
    private ViewableDispatcher viewableEvents;
    private PlaybackDispatcher errorEvents;
    private AdEventDispatcher adEvents;
    private PlayerControls playerControls;
    private com.longtailvideo.jwplayer.core.PlaybackController uiController;

    /**
     * Only stores collaborators and creates the LiveData holders; nothing listens for events until
     * attach.
     */
    public NextUpViewModel(ControlsEventDispatcher eventDispatcher,
                           PlaylistDispatcher playlistEventDispatcher,
                           SeekDispatcher timeEventDispatcher,
                           ViewableDispatcher viewableEventDispatcher,
                           AdEventDispatcher adEvents,
                           com.longtailvideo.jwplayer.core.PlaybackController uiController,
                           PlayerControls playerControls,
                           RelatedModel playlistModel,
                           PlaybackController nextUpController,
                           PlaybackDispatcher errorEvents) {
        super(eventDispatcher);
        nextUpPlaylist = new ArrayList<>();
        playlistEvents = playlistEventDispatcher;
        timeEvents = timeEventDispatcher;
        viewableEvents = viewableEventDispatcher;
        this.adEvents = adEvents;
        this.uiController = uiController;
        this.playerControls = playerControls;
        this.playlistModel = playlistModel;
        this.nextUpController = nextUpController;

        titleData = new MutableLiveData<>();
        descriptionData = new MutableLiveData<>();
        countdownData = new MutableLiveData<>();
        this.errorEvents = errorEvents;
    }

    @Override
    public final void onSeek(SeekEvent seekEvent) {
        // Any seek hides the overlay; the next time tick re-runs the threshold check and may show
        // it again.
        setVisible(false);
    }

    /**
     * A null item clears both values, so the overlay shows no stale text after the last item.
     */
    public final void publishItem(PlaylistItem item) {
        titleData.setValue(item == null ? null : item.getTitle());
        descriptionData.setValue(item == null ? null : item.getDescription());
    }

    /**
     * Changes visibility only on a transition, so trackOpen is reported once per appearance and
     * not on every tick. Example: with duration 100, offset -10 shows from position 90, offset 30
     * shows from position 30, and offset 0 shows only from position 100.
     */
    private void checkNextUpThreshold(double position) {
        if (nextItem == null || playlistComplete) {
            return;
        }

        boolean durationChecked = false;
        if (!(duration < 0)) {
            // Prefer percentage if offsetPercent specified
            if (nextUpOffsetPercent != 0) {
                // The cast applies to duration before the multiplication, so 120.7 seconds at 25
                // percent gives 120 * 25 / 100 = 30.
                nextUpOffset = (int) duration * nextUpOffsetPercent / 100;
            }

            // A negative offset counts back from the end of the item
            durationChecked = nextUpOffset > 0 ? position >= nextUpOffset : position >= duration + nextUpOffset;
        }

        // Truncated toward zero: duration 100 and position 99.6 give 0, which keeps the overlay
        // hidden in the last fraction of a second.
        remainingSeconds = (int) (duration - position);
        boolean shouldShow = durationChecked && remainingSeconds != 0 && !inAdBreak;
        // While suppressed, nothing changes here; setSuppressed(false) re-runs this check with the
        // stored position.
        if (!suppressed && shouldShow != (Boolean) getVisibleData().getValue()) {
            setVisible(shouldShow);
            // Opens are reported only while the related next-up playlist is in use.
            if (shouldShow && nextUpActive) {
                playlistModel.trackOpen("time", "nextup", playlistIndex, getPlaylistWindow(), viewable, remainingSeconds);
            }
        }
    }

    /**
     * Hides the overlay and sets the flag that makes later threshold checks return early, so time
     * ticks cannot show it again.
     */
    public final void finishPlaylist() {
        setVisible(false);
        playlistComplete = true;
    }

    @Override
    public final void onPlaylist(PlaylistEvent event) {
        // A new main playlist stops use of any related list until onNextUpPlaylist sets the flag
        // again.
        nextUpActive = false;
        playlist = event.getPlaylist();
    }

    @Override
    public final void onTime(TimeEvent event) {
        // Duration and position are stored so that setSuppressed and onAdBreakEnd, which receive
        // no time event, can re-check with the last tick.
        duration = event.getDuration();
        position = event.getPosition();
        checkNextUpThreshold(event.getPosition());
        // Truncated the same way as in checkNextUpThreshold; reaching 0 hides the overlay whatever
        // the threshold says.
        int remaining = (int) (duration - position);
        countdownData.setValue(remaining);
        if (remaining == 0) {
            setVisible(false);
        }
    }

    public final LiveData<Integer> getCountdownData() { return countdownData; }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        playlistModel.playAttempt = false;
        // Re-register so the time listener is attached exactly once
        timeEvents.removeListener(SeekEventType.TIME, this);
        timeEvents.addListener(SeekEventType.TIME, this);
        setVisible(false);
        // Example: with a main playlist of 3 items, index 1 gives playlistIndex 2 and the third
        // item. Index 2 gives 3, which equals the size, so nextItem is null unless a next-up list
        // is loaded; in that case its first item is used.
        playlistIndex = event.getIndex() + 1;
        // Needs onPlaylist to have stored the playlist before the first item event arrives.
        nextItem = playlistIndex == playlist.size() ? null : playlist.get(playlistIndex);
        if (nextItem == null && nextUpPlaylist.size() > 0) {
            playlistIndex = 0;
            nextItem = nextUpPlaylist.get(0);
        }
        publishItem(nextItem);
    }

    @Override
    public final void onViewable(ViewableEvent viewableEvent) {
        viewable = viewableEvent.getViewable();
    }

    public final LiveData<String> getTitleData() {
        return titleData;
    }

    @Override
    public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        inAdBreak = true;
        setVisible(false);
    }

    public final LiveData<String> getDescriptionData() {
        return descriptionData;
    }

    public final boolean isNextUpActive() { return nextUpActive; }

    /**
     * A related item goes through nextUpController together with the remaining seconds. A
     * main-playlist item is started by index through playerControls. Both branches report the play
     * with the one-item window before starting it, then hide the overlay.
     */
    public final void playNextUp() {
        PlaylistItem nextItem;
        if (nextUpActive && nextUpPlaylist.size() > 0) {
            nextItem = nextUpPlaylist.get(playlistIndex);
            playlistModel.trackPlay("nextup", playlistIndex, getPlaylistWindow(), nextItem, viewable);
            nextUpController.playRelatedItem(nextItem, playlistIndex, remainingSeconds);
        } else {
            nextItem = playlist.get(playlistIndex);
            playlistModel.trackPlay("nextup", playlistIndex, getPlaylistWindow(), nextItem, viewable);
            playerControls.playlistItem(playlistIndex);
        }

        setVisible(false);
    }

    @Override
    public final void setSuppressed(boolean suppress) {
        suppressed = suppress;
        if (!suppressed) {
            checkNextUpThreshold(position);
        } else {
            setVisible(false);
        }
    }

    @Override
    public final void release() {
        // Drops the dispatcher and controller references; detach uses them, so it has to run
        // before this.
        super.release();
        playlistEvents = null;
        timeEvents = null;
        viewableEvents = null;
        uiController = null;
        playerControls = null;
        playlistModel = null;
        nextUpController = null;
        errorEvents = null;
        adEvents = null;
    }

    @Override
    public final void onNextItemSelected(PlaylistItemSelectedData playlistItemSelectedData) {
        // Called by the related model this class registers with in attach. Only the displayed text
        // changes; nextItem and playlistIndex keep their values.
        publishItem(playlistItemSelectedData.item);
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        // Re-checks at once with the last stored position, so the overlay can return right after
        // the break.
        inAdBreak = false;
        checkNextUpThreshold(position);
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        nextUpActive = false;
        playlistModel.playAttempt = false;
        playlistModel.listeners.add(this);
        nextUpOffset = config.getNextUpOffset();
        nextUpOffsetPercent = config.getNextUpOffsetPercentage();

        playlistEvents.addListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        errorEvents.addListener(CorePlayEventType.ERROR, this);
        timeEvents.addListener(SeekEventType.SEEK, this);
        viewableEvents.addListener(ViewableEventType.VIEWABLE, this);
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);
    }

    @Override
    public final void onError(ErrorEvent errorEvent) {
        // Hides only when currently visible, so an error while hidden does not republish the
        // visibility value.
        if ((Boolean) getVisibleData().getValue()) {
            setVisible(false);
        }
    }

    @Override
    public final void detach() {
        // Removes everything attach registered, plus the TIME listener that onPlaylistItem added.
        super.detach();
        playlistModel.listeners.remove(this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST, this);
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        timeEvents.removeListener(SeekEventType.SEEK, this);
        timeEvents.removeListener(SeekEventType.TIME, this);
        viewableEvents.removeListener(ViewableEventType.VIEWABLE, this);
        errorEvents.removeListener(CorePlayEventType.ERROR, this);
        adEvents.removeListener(AdEventType.AD_BREAK_START, this);
        adEvents.removeListener(AdEventType.AD_BREAK_END, this);
    }

    /**
     * Returns a one-element view at playlistIndex of the list in use, passed as the window
     * argument when tracking. The index must lie inside that list, or subList throws.
     */
    public final List<PlaylistItem> getPlaylistWindow() {
        if (nextUpActive) {
            return nextUpPlaylist.subList(playlistIndex, playlistIndex + 1);
        } else {
            return playlist.subList(playlistIndex, playlistIndex + 1);
        }
    }

    @Override
    public final void onNextUpPlaylist(NextUpPlaylistData nextUpPlaylistData) {
        nextUpActive = true;
        nextUpPlaylist = nextUpPlaylistData.playlist;
        if (nextUpPlaylist.size() > 0) {
            playlistIndex = 0;
            nextItem = nextUpPlaylist.get(0);
        }
    }
}
