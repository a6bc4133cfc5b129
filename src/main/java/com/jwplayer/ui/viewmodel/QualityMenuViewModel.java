/*
 * Backs the settings quality submenu. onLevels fills the level list and tries to keep the
 * previously selected level across level updates; onLevelsChanged and selectLevel keep the
 * selection, held in the inherited visible LiveData, in step with QualityController.
 * onVisualQuality builds the current label shown for automatic switching. The state LiveData marks
 * the menu available only when two or more levels exist. attach registers the listeners and resets
 * the label and state, detach unregisters them and clears items and selection, and release drops
 * the collaborators.
 */
package com.jwplayer.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

import com.jwplayer.controller.QualityController;
import com.jwplayer.ui.AutoHideListener;
import com.longtailvideo.jwplayer.config.ads.AdConfig;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.LevelsDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.LevelsEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QualityMenuViewModel extends GroupViewModel<QualityLevel> implements VideoPlayerEvents.OnLevelsChangedListener, VideoPlayerEvents.OnLevelsListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnVisualQualityListener {
    public static final Pattern LEVEL_HEIGHT_PATTERN;
    public static final Pattern LEVEL_BITRATE_PATTERN;
    /**
     * This default stays in use until attach reads the configured auto label.
     */
    public String autoLabel = "Auto";
    public QualityController qualitySelector;
    public LevelsDispatcher levelsEvents;
    public PlaylistDispatcher playlistEvents;
    public AdConfig playerConfigSource;
    public MutableLiveData<String> currentLabelLiveData;

    public QualityMenuViewModel(AdConfig playerConfigSource, LevelsDispatcher levelsDispatcher, PlaylistDispatcher playlistDispatcher, ControlsEventDispatcher controlsEventDispatcher, AutoHideListener autoHideListener, QualityController qualitySelector) {
        super(controlsEventDispatcher, UiGroup.SETTINGS_QUALITY_SUBMENU, autoHideListener);
        this.playerConfigSource = playerConfigSource;
        this.levelsEvents = levelsDispatcher;
        this.playlistEvents = playlistDispatcher;
        this.qualitySelector = qualitySelector;
        this.currentLabelLiveData = new MutableLiveData();
    }

    @Override
    public LiveData getLiveData() {
        return this.state;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        this.autoLabel = this.playerConfigSource.getAutoQualityLabel();
        this.levelsEvents.addListener(LevelsEventType.LEVELS, this);
        this.levelsEvents.addListener(LevelsEventType.LEVELS_CHANGED, this);
        this.levelsEvents.addListener(LevelsEventType.VISUAL_QUALITY, this);
        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.currentLabelLiveData.setValue(this.autoLabel);
        // The menu starts unavailable until a levels event arrives.
        this.state.setValue(false);
    }

    @Override
    public void detach() {
        super.detach();
        this.levelsEvents.removeListener(LevelsEventType.LEVELS, this);
        this.levelsEvents.removeListener(LevelsEventType.LEVELS_CHANGED, this);
        this.levelsEvents.removeListener(LevelsEventType.VISUAL_QUALITY, this);
        this.playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        // Clearing the selection makes the next onLevels skip matching and use the event's index.
        this.items.setValue(null);
        this.visible.setValue(null);
    }

    @Override
    public void release() {
        super.release();
        this.levelsEvents = null;
        this.playlistEvents = null;
        this.playerConfigSource = null;
        this.qualitySelector = null;
    }

    @Override
    public void onLevels(LevelsEvent levelsEvent) {
        // The event's index is the fallback selection when there is no previous level or nothing
        // matches.
        int levelIndex = levelsEvent.b();
        if (this.visible.getValue() != null) {
            QualityLevel previousQuality = (QualityLevel)this.visible.getValue();
            List<QualityLevel> levels = levelsEvent.c();
            levelIndex = levelsEvent.b();
            QualityLevel matchedLevel = null;

            // Keep the previous selection: match by label, then by resolution or bitrate in the label.
            for (QualityLevel level : levels) {
                String label = level.r();
                String prevLabel = previousQuality.r();
                // Example: previous 720p and new 720P HD differ as labels, but both heights read
                // as 720p and equalsIgnoreCase matches them. 800 kbps and Low 800 kbps match by
                // bitrate, while 1200kbps and 1200 kbps do not, because the optional space is part
                // of the captured group.
                if (!label.equals(prevLabel)) {
                    Matcher currentHeightMatcher = LEVEL_HEIGHT_PATTERN.matcher(label);
                    String levelHeight = currentHeightMatcher.find() ? currentHeightMatcher.group(1) : "";
                    Matcher prevHeightMatcher = LEVEL_HEIGHT_PATTERN.matcher(prevLabel);
                    String prevLevelHeight = prevHeightMatcher.find() ? prevHeightMatcher.group(1) : "";
                    // An empty capture on either side means that attribute cannot match.
                    if (levelHeight.isEmpty() || prevLevelHeight.isEmpty() || !levelHeight.equalsIgnoreCase(prevLevelHeight)) {
                        Matcher currentBitrateMatcher = LEVEL_BITRATE_PATTERN.matcher(label);
                        String levelBitrate = currentBitrateMatcher.find() ? currentBitrateMatcher.group(1) : "";
                        Matcher prevBitrateMatcher = LEVEL_BITRATE_PATTERN.matcher(prevLabel);
                        String prevLevelBitrate = prevBitrateMatcher.find() ? prevBitrateMatcher.group(1) : "";
                        if (levelBitrate.isEmpty() || prevLevelBitrate.isEmpty() || !levelBitrate.equalsIgnoreCase(prevLevelBitrate)) {
                            continue;
                        }
                    }
                }

                matchedLevel = level;
                break;
            }

            if (matchedLevel == null) {
                // Second pass: takes the first level whose m() equals the previous level's m() by
                // ==.
                for (QualityLevel level : levels) {
                    if (level.m() == previousQuality.m()) {
                        matchedLevel = level;
                        break;
                    }
                }
            }

            if (matchedLevel != null) {
                // t() serves as the level's position; the controller is told to switch only when
                // it differs from the previous level's.
                if (previousQuality.t() != matchedLevel.t()) {
                    this.qualitySelector.setCurrentQuality(matchedLevel.t());
                }

                levelIndex = matchedLevel.t();
            }
        }

        List<QualityLevel> levels = levelsEvent.c();
        // An index outside the list, such as -1, leaves the previous selection in place.
        if (levelIndex >= 0 && levelIndex < levels.size()) {
            this.visible.setValue(levels.get(levelIndex));
        }

        this.items.setValue(levelsEvent.c());
        // The menu is available only with two or more levels.
        this.state.setValue(this.hasMultipleLevels());
    }

    @Override
    public void onLevelsChanged(LevelsChangedEvent levelsChangedEvent) {
        // With no items yet the index is ignored, but availability is still recomputed.
        if (this.items.getValue() != null) {
            List<QualityLevel> levels = (List)this.items.getValue();
            int levelIndex = levelsChangedEvent.b();
            if (levelIndex >= 0 && levelIndex < levels.size()) {
                this.visible.setValue(levels.get(levelIndex));
            }
        }

        this.state.setValue(this.hasMultipleLevels());
    }

    @Override
    public void onVisualQuality(VisualQualityEvent visualQualityEvent) {
        QualityLevel level = visualQualityEvent.c();
        // Example: mode AUTO with reason INITIAL and level label 720p yields Auto - 720p. Any
        // other mode or reason yields the plain auto label.
        boolean isAutoSwitched = visualQualityEvent.d() == VisualQualityEvent.Reason.AUTO || visualQualityEvent.d() == VisualQualityEvent.Reason.INITIAL;
        String label = this.autoLabel;
        if (visualQualityEvent.b() == VisualQualityEvent.Mode.AUTO && isAutoSwitched) {
            label = this.autoLabel + " - " + level.r();
        }

        this.currentLabelLiveData.setValue(label);
        this.state.setValue(this.hasMultipleLevels());
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // Items are cleared but the selection is kept, so the next onLevels can match against it.
        this.items.setValue(null);
        this.state.setValue(false);
    }

    public void selectLevel(QualityLevel level) {
        super.onDataChanged(level);
        // items must be non-null here. indexOf uses equals and returns -1 for a level not in the
        // list, which is then skipped.
        int levelIndex = ((List)this.items.getValue()).indexOf(level);
        if (levelIndex >= 0 && levelIndex < ((List)this.items.getValue()).size()) {
            this.qualitySelector.setCurrentQuality(levelIndex);
        }

    }

    private boolean hasMultipleLevels() {
        return this.items.getValue() != null && ((List)this.items.getValue()).size() > 1;
    }

    static {
        // The first pattern captures digits followed by p, as in 720p; the second captures digits,
        // an optional space and kbps, as in 800 kbps. Both ignore case.
        LEVEL_HEIGHT_PATTERN = Pattern.compile("([0-9]+p)", Pattern.CASE_INSENSITIVE);
        LEVEL_BITRATE_PATTERN = Pattern.compile("([0-9]+ ?kbps)", Pattern.CASE_INSENSITIVE);
    }
}
