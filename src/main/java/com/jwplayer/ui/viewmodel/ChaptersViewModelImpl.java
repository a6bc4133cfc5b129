/*
 * Exposes the chapter list, the current chapter text and per-cue thumbnails to the UI, and tracks
 * fullscreen state and the chapter view's visibility. attach registers this object for fullscreen
 * events and detach removes that registration, so onFullscreen updates the fullscreen LiveData
 * only between those calls. The visible LiveData is gated by the enabled flag: an explicit false
 * for enabled forces it false, otherwise it follows the requested value. show and hidePreview pair
 * a visibility change with telling the playback controller that the chapter list opened or closed.
 */
package com.jwplayer.ui.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.playback.PlaybackController;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnFullscreenListener;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.pub.ui.viewmodels.ChaptersViewModel;
import com.jwplayer.thumbnails.ThumbnailManager;
import com.jwplayer.ui.chapters.ChapterManager;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.events.types.FullscreenEventType;

public final class ChaptersViewModelImpl extends BaseControlsViewModel implements VideoPlayerEvents$OnFullscreenListener, ChaptersViewModel {
    public FullscreenDispatcher fullscreenEvents;
    public ThumbnailManager thumbnailGenerator;
    public ChapterManager chapterState;
    public final PlaybackController playerApi;
    /**
     * Both start false; fullscreen changes only when a fullscreen event arrives after attach.
     */
    public MutableLiveData fullscreen = new MutableLiveData<>(false);
    public MutableLiveData visible = new MutableLiveData<>(false);

    public final LiveData getFullscreen() {
        return this.fullscreen;
    }

    public ChaptersViewModelImpl(ControlsEventDispatcher controlsEvents, FullscreenDispatcher fullscreenEvents, ChapterManager chapterState, ThumbnailManager thumbnailGenerator, PlaybackController playerApi) {
        super(controlsEvents);
        this.fullscreenEvents = fullscreenEvents;
        this.chapterState = chapterState;
        this.thumbnailGenerator = thumbnailGenerator;
        this.playerApi = playerApi;
    }

    @Override
    public final void attach(PlayerConfig config) {
        super.attach(config);
        this.fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
    }

    @Override
    public final void detach() {
        super.detach();
        this.fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
    }

    @Override
    public final void setEnabled(Boolean enabled) {
        // A missing current value counts as hidden; a null enabled counts as enabled, so only an
        // explicit false hides the view, and otherwise the current visibility is written back
        // unchanged.
        Boolean currentValue = (Boolean) this.getVisibleData().getValue();
        boolean currentVisibility = currentValue != null ? currentValue : false;
        if (enabled != null ? !enabled : false) {
            this.visible.setValue(false);
        } else {
            this.visible.setValue(currentVisibility);
        }

        super.setEnabled(enabled);
    }

    @Override
    public final void setVisible(Boolean visible) {
        // A null request counts as hide. If enabled is explicitly false, the view stays hidden:
        // setVisible(true) then sets visible to false, while the base class still receives the raw
        // true.
        boolean showIfPossible = visible != null ? visible : false;
        Boolean isEnabled = (Boolean) this.enabled.getValue();
        if (isEnabled != null ? !isEnabled : false) {
            this.visible.setValue(false);
        }
        else {
            this.visible.setValue(showIfPossible);
        }

        super.setVisible(visible);
    }

    /**
     * Hides first, then reports the close to the playback controller; show does the same in the
     * opposite direction.
     */
    public final void hidePreview() {
        setVisible(false);
        playerApi.onChapterListClosed();
    }

    public final void seekToCue(VttCue cue) {
        // Jumps playback to the cue's start time.
        playerApi.seek(cue.getStartTime());
    }

    @Override
    public final LiveData getChapters() {
        return chapterState.chapters;
    }

    @Override
    public final LiveData getHasChapters() {
        return chapterState.hasChapters;
    }

    @Override
    public final LiveData getChapterText() {
        return chapterState.chapterText;
    }

    @Override
    public final void onFullscreen(FullscreenEvent event) {
        this.fullscreen.setValue(event.getFullscreen());
    }

    @Override
    public final void show() {
        setVisible(true);
        playerApi.onChapterListOpened();
    }

    public final Bitmap getThumbnail(VttCue cue) {
        // Thumbnails are looked up by the cue's start time, so cues with equal start times share
        // one image.
        return thumbnailGenerator.getThumbnail(cue.getStartTime());
    }

    @Override
    public final void release() {
        // detach dereferences fullscreenEvents, so detach must run before release or it throws
        // NullPointerException.
        super.release();

        fullscreenEvents = null;
        thumbnailGenerator = null;
    }
}
