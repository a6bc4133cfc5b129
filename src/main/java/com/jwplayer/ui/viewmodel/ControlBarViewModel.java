/*
 * Builds the control bar's menu state from four child view models and ties the bar's visibility to
 * playback. attach registers playlist and fullscreen listeners and posts observeChildren to the UI
 * handler, which subscribes to each child's visibility LiveData and selected-item LiveData; detach
 * removes those exact observers, so attach and its posted task must have run first. Visibility
 * changes feed updateGroupVisibility, which publishes a UiGroup-to-Boolean map and closes the bar
 * when no group is open, while selection changes publish the chosen value and close the bar. The
 * overridden setVisible pauses playback when the bar opens over a playing video outside fullscreen
 * and resumes it on close.
 */
package com.jwplayer.ui.viewmodel;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.playback.PlaybackController;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnFullscreenListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistItemListener;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.UiComponent;
import com.jwplayer.ui.UiUtils;

import com.longtailvideo.jwplayer.core.PlayerStateProvider;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ControlBarViewModel extends BaseControlsViewModel implements VideoPlayerEvents$OnFullscreenListener, VideoPlayerEvents$OnPlaylistItemListener {
    public final PlaybackController playbackController;
    public PlaylistDispatcher playlistEvents;
    public FullscreenDispatcher fullscreenEvents;
    public MutableLiveData<Map<UiGroup, Boolean>> mapData;
    public Handler uiHandler;
    public QualityMenuViewModel groupSource;
    public CaptionsViewModel settingsSource;
    public AudioTracksViewModel captionsSource;
    public PlaybackRateViewModel qualitySource;
    public ControlsAutoHideController autoHideController;
    public PlayerStateProvider playerStateSource;
    /**
     * Child views toggled together by UiUtils.applyToAll whenever the computed showing state
     * changes.
     */
    public List childList;
    /**
     * Captured at attach and each time the bar opens; setVisible resumes playback on close only
     * when this holds PLAYING.
     */
    public PlayerState lastPlayerState;
    public MutableLiveData<Boolean> groupVisibleData;
    public MutableLiveData<Boolean> controlsVisibleData;
    public MutableLiveData<QualityLevel> qualityData;
    public MutableLiveData<String> captionData;
    public MutableLiveData<Boolean> fullscreenData;
    public MutableLiveData<UiGroup> uiGroupData;
    public Observer groupObserver;
    public Observer uiGroupObserver;
    public Observer captionsObserver;
    public Observer visibilityObserver;
    public Observer adBreakObserver;
    public Observer adStateObserver;
    public Observer qualityObserver;
    public Observer settingsObserver;
    /**
     * Last showing value handed to applyToAll, used to skip toggling the child views when nothing
     * changed.
     */
    public boolean wasShowing;

    public ControlBarViewModel(ControlsEventDispatcher controlsSource, PlaylistDispatcher playlistSource, FullscreenDispatcher fullscreenSource, QualityMenuViewModel groupSource, CaptionsViewModel settingsSource, AudioTracksViewModel captionsSource, PlaybackRateViewModel qualitySource, Handler uiHandler, PlaybackController playbackController, PlayerStateProvider playerStateSource, List childViews, ControlsAutoHideController autoHideController) {
        super(controlsSource);
        this.wasShowing = false;
        this.playlistEvents = playlistSource;
        this.playbackController = playbackController;
        this.playerStateSource = playerStateSource;
        this.childList = childViews;
        this.autoHideController = autoHideController;
        this.uiHandler = uiHandler;
        this.groupSource = groupSource;
        this.settingsSource = settingsSource;
        this.captionsSource = captionsSource;
        this.qualitySource = qualitySource;
        this.fullscreenEvents = fullscreenSource;
        this.mapData = new MutableLiveData<>();
        this.groupVisibleData = new MutableLiveData<>();
        this.fullscreenData = new MutableLiveData<>();
        this.controlsVisibleData = new MutableLiveData<>();
        this.qualityData = new MutableLiveData<>();
        this.captionData = new MutableLiveData<>();
        this.uiGroupData = new MutableLiveData<>();
    }

    private void updateGroupVisibility() {
        Boolean value;
        // Children are read in the fixed order groupSource, captionsSource, settingsSource,
        // qualitySource, and one whose LiveData holds null gets no map entry. Example: null, true,
        // false, false gives a three-entry map, groupVisibleData true and no change to the bar;
        // four false values give groupVisibleData false and setVisible(false) closes the bar.
        Map<UiGroup, Boolean> groupMap = new HashMap<>();
        UiGroup visibleGroup = null;
        for (UiComponent component : Arrays.asList(this.groupSource, this.captionsSource, this.settingsSource, this.qualitySource)) {
            value = (Boolean) (component.getLiveData()).getValue();
            if (value != null) {
                groupMap.put(component.getUiGroup(), value);
                // Only the first open group is kept, and it is used solely to test whether any
                // group is open.
                if (value && visibleGroup == null) {
                    visibleGroup = component.getUiGroup();
                }
            }
        }
        this.groupVisibleData.setValue(visibleGroup != null);
        this.mapData.setValue(groupMap);
        // Closing the last open menu closes the bar as well, which can resume playback through
        // setVisible.
        if (visibleGroup == null) {
            this.setVisible(false);
        }
    }

    public final LiveData<Map<UiGroup, Boolean>> getMapData() {
        return this.mapData;
    }

    public final LiveData<Boolean> getGroupVisible() {
        return this.groupVisibleData;
    }

    public final LiveData<Boolean> getFullscreenData() {
        return this.fullscreenData;
    }

    public final LiveData<Boolean> getControlsVisible() {
        return this.controlsVisibleData;
    }

    public final void setControlsVisible(boolean visible) {
        this.controlsVisibleData.setValue(visible);
    }

    @Override
    public final void release() {
        super.release();
        // The dispatchers are cleared here, so detach, which calls removeListener on them, must
        // run before release.
        this.playlistEvents = null;
        this.fullscreenEvents = null;
        this.playerStateSource = null;
    }

    public final LiveData<QualityLevel> getQualityData() {
        return this.qualityData;
    }

    public final LiveData<String> getCaptionData() {
        return this.captionData;
    }

    public final LiveData<UiGroup> getUiGroupData() {
        return this.uiGroupData;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent item) {
        // Closing goes through the override, so it can resume playback if the bar was opened while
        // playing.
        this.setVisible(false);
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        // Only leaving fullscreen closes the bar; entering fullscreen keeps it as it is.
        if (!event.getFullscreen()) {
            this.setVisible(false);
        }
        (this.fullscreenData).setValue(event.getFullscreen());
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.groupVisibleData.setValue(false);
        (this.fullscreenData).setValue(false);
        this.controlsVisibleData.setValue(false);
        this.qualityData.setValue(null);
        this.captionData.setValue("");
        // Snapshot taken so that a close arriving before any open still has a state to compare
        // against.
        this.lastPlayerState = (this.playerStateSource).getState();
        // LiveData.observeForever must be called on the main thread, and each newly added observer
        // immediately receives any value its LiveData already holds.
        this.uiHandler.post(() -> {
            this.observeChildren();
        });
    }

    @Override
    public final void detach() {
        super.detach();
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        (this.groupSource.getLiveData()).removeObserver(this.groupObserver);
        (this.captionsSource.getLiveData()).removeObserver(this.uiGroupObserver);
        (this.qualitySource.getLiveData()).removeObserver(this.captionsObserver);
        (this.settingsSource.getLiveData()).removeObserver(this.visibilityObserver);
        (this.groupSource.getSelectedItem()).removeObserver(this.adBreakObserver);
        (this.captionsSource.getSelectedItem()).removeObserver(this.adStateObserver);
        (this.qualitySource.getSelectedItem()).removeObserver(this.qualityObserver);
        (this.settingsSource.getSelectedItem()).removeObserver(this.settingsObserver);
    }

    private void observeChildren() {
        // Four observers watch the children's visibility and feed updateGroupVisibility; the other
        // four watch their selected items and close the bar after publishing the selection.
        this.groupObserver = value -> {
            this.onGroupChanged(value);
        };
        this.uiGroupObserver = value -> {
            this.onUiGroupChanged(value);
        };
        this.captionsObserver = value -> {
            this.onCaptionsChanged(value);
        };
        this.visibilityObserver = value -> {
            this.onVisibilityChanged(value);
        };
        this.adBreakObserver = value -> {
            this.onQualityChanged(value);
        };
        this.adStateObserver = value -> {
            this.onSettingsChanged(value);
        };
        this.qualityObserver = value -> {
            this.onCaptionChanged(value);
        };
        this.settingsObserver = value -> {
            this.onSettingsOpened(value);
        };
        (this.groupSource.getLiveData()).observeForever(this.groupObserver);
        (this.captionsSource.getLiveData()).observeForever(this.uiGroupObserver);
        (this.qualitySource.getLiveData()).observeForever(this.captionsObserver);
        (this.settingsSource.getLiveData()).observeForever(this.visibilityObserver);
        (this.groupSource.getSelectedItem()).observeForever(this.adBreakObserver);
        (this.captionsSource.getSelectedItem()).observeForever(this.adStateObserver);
        (this.qualitySource.getSelectedItem()).observeForever(this.qualityObserver);
        (this.settingsSource.getSelectedItem()).observeForever(this.settingsObserver);
    }

    public final void setUiGroup(UiGroup group) {
        (this.uiGroupData).setValue(group);
    }

    @Override
    public final void setVisible(Boolean visible) {
        // Null current or requested visibility counts as false, so setVisible(null) closes a
        // visible bar and does nothing to a hidden one.
        Boolean value = (Boolean) (this.getVisibleData()).getValue();
        boolean previousVisibleState = value != null ? value : false;
        boolean currentVisibleState = visible != null ? visible : false;
        // Only react to an actual change of visibility
        if (previousVisibleState != currentVisibleState) {
            super.setVisible(currentVisibleState);
            // The child views count as showing only when the bar opens outside fullscreen; in
            // fullscreen they stay hidden even while the bar is visible.
            boolean showing = visible != null && visible && !Boolean.TRUE.equals((this.getFullscreenData()).getValue());
            if (showing != this.wasShowing) {
                UiUtils.applyToAll(this.childList, showing);
            }

            boolean isFullscreen = Boolean.TRUE.equals((this.getFullscreenData()).getValue());
            if (visible != null && visible) {
                // Taken before the pause below, so it records PLAYING and a later close can
                // resume. Example: the bar opens while PLAYING outside fullscreen, lastPlayerState
                // becomes PLAYING and playback pauses; closing the bar then calls resume().
                this.lastPlayerState = (this.playerStateSource).getState();
            }

            if (visible != null && visible && (this.playerStateSource).getState() == PlayerState.PLAYING && !isFullscreen) {
                this.playbackController.pause();
            }

            // Fullscreen blocks both pause and resume; onFullscreen calls setVisible before
            // updating fullscreenData, so leaving fullscreen closes the bar while isFullscreen is
            // still true and playback is not resumed.
            if (!currentVisibleState && this.lastPlayerState == PlayerState.PLAYING && !isFullscreen) {
                this.playbackController.resume();
            }

            // The auto-hide controller is told the user is interacting exactly while the bar is
            // visible.
            this.autoHideController.setUserInteracting(currentVisibleState);
            this.wasShowing = showing;
        }
    }

    public final void onGroupChanged(Object value) {
        this.updateGroupVisibility();
    }

    public final void onUiGroupChanged(Object value) {
        this.updateGroupVisibility();
    }

    public final void onCaptionsChanged(Object value) {
        this.updateGroupVisibility();
    }

    public final void onVisibilityChanged(Object value) {
        this.updateGroupVisibility();
    }

    public final void onQualityChanged(Object value) {
        this.qualityData.setValue((QualityLevel) value);
        // Each selection path sets controlsVisibleData true and then closes the bar, so choosing
        // an item marks the controls visible and dismisses the menu.
        this.controlsVisibleData.setValue(true);
        this.setVisible(false);
    }

    public final void onCaptionChanged(Object value) {
        this.captionData.setValue((String) value);
        this.controlsVisibleData.setValue(true);
        this.setVisible(false);
    }

    public final void onSettingsChanged(Object value) {
        this.controlsVisibleData.setValue(true);
        this.setVisible(false);
    }

    /**
     * Same steps as the other selection handlers but private, fed by settingsSource's selected
     * item.
     */
    private void onSettingsOpened(Object value) {
        this.controlsVisibleData.setValue(true);
        this.setVisible(false);
    }
}
