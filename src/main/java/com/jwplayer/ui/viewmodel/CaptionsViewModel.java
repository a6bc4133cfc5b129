/*
 * Drives the captions submenu from player caption events. A caption-list event keeps only entries
 * of kind CAPTIONS, stores them as items, shows the menu when more than one remains and selects
 * the entry at the event's index. Caption-change events move state to the entry at the new index,
 * and playlist-item events clear everything and hide the menu. selectCaption sends a user's choice
 * back to the CaptionsController as its position in the filtered list. detach empties items and
 * state as well as unregistering, so a re-attached model shows nothing until the next list event.
 */
package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.jwplayer.controller.CaptionsController;
import com.jwplayer.pub.api.UiGroup;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.CaptionsChangedEvent;
import com.jwplayer.pub.api.events.CaptionsListEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.ui.AutoHideListener;
import com.longtailvideo.jwplayer.event.dispatch.CaptionEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.types.CaptionEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

import java.util.ArrayList;
import java.util.List;

/**
 * CaptionsViewModel is responsible for happenings in the captions settings.
 */
public final class CaptionsViewModel extends GroupViewModel<Caption> implements
        VideoPlayerEvents.OnCaptionsChangedListener,
        VideoPlayerEvents.OnCaptionsListListener,
        VideoPlayerEvents.OnPlaylistItemListener {
    public CaptionEventDispatcher captionsEvents;
    public PlaylistDispatcher playlistEvents;
    public CaptionsController captionsController;

    public CaptionsViewModel(CaptionEventDispatcher captionsEvents,
                             PlaylistDispatcher playlistEvents,
                             ControlsEventDispatcher controlsEvents,
                             AutoHideListener autoHideListener,
                             CaptionsController captionsController) {
        super(controlsEvents, UiGroup.SETTINGS_CAPTIONS_SUBMENU, autoHideListener);
        this.captionsEvents = captionsEvents;
        this.playlistEvents = playlistEvents;
        this.captionsController = captionsController;
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Changing playlist item discards the old item's captions until the next list event.
        items.setValue(null);
        state.setValue(null);
        visible.setValue(false);
    }

    public final void selectCaption(Caption caption) {
        onDataChanged(caption);

        List<Caption> options = items.getValue();
        if (caption != null && options != null) {
            // indexOf returns -1 for a caption not in the list, and Math.max turns that into 0, so
            // the controller selects the first entry. A null caption or a missing list sends
            // nothing.
            int index = options.indexOf(caption);
            captionsController.selectIndex(Math.max(0, index));
        }
    }

    @Override
    public final void onCaptionsList(CaptionsListEvent event) {
        List<Caption> captions = new ArrayList<>();
        for (Caption caption : event.getCaptions()) {
            // Entries of any other CaptionType are dropped, so the stored list and all indices
            // below refer to the filtered list.
            if (caption.getKind() == CaptionType.CAPTIONS) {
                captions.add(caption);
            }
        }

        items.setValue(captions);
        // The menu needs at least two captions; with one or none it stays hidden.
        visible.setValue(captions.size() > 1);

        int position = event.getCurrentTrack();
        // The event index is read against the filtered list. For example, with three incoming
        // entries where the first is not of kind CAPTIONS and current track 1, state becomes the
        // third incoming entry. An index outside the filtered range clears state.
        if (captions.size() > 0 && position >= 0 && position < captions.size()) {
            Caption current = captions.get(position);
            state.setValue(current);
        }
        else {
            state.setValue(null);
        }
    }

    @Override
    public final void release() {
        super.release();
        // attach, detach and selectCaption dereference these fields, so the model cannot be reused
        // after release.
        captionsEvents = null;
        playlistEvents = null;
        captionsController = null;
    }

    @Override
    public final LiveData<Boolean> getLiveData() {
        return visible;
    }

    /**
     * When a caption is changed, we take that caption and update our state LiveData with it.
     * @param event The action received from the event dispatcher.
     */
    @Override
    public final void onCaptionsChanged(CaptionsChangedEvent event) {
        int index = event.getCurrentTrack();
        List<Caption> options = items.getValue();
        // An out-of-range index, or a change before any list arrives, leaves the previous state as
        // it was instead of clearing it.
        if (options != null && index >= 0 && index < options.size()) {
            state.setValue(items.getValue().get(index));
        }
    }

    @Override
    public final void attach(@NonNull PlayerConfig playerConfig) {
        super.attach(playerConfig);
        captionsEvents.addListener(CaptionEventType.CAPTIONS_CHANGED, this);
        captionsEvents.addListener(CaptionEventType.CAPTIONS_LIST, this);
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        visible.setValue(false);
    }

    @Override
    public final void detach() {
        super.detach();
        playlistEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        captionsEvents.removeListener(CaptionEventType.CAPTIONS_CHANGED, this);
        captionsEvents.removeListener(CaptionEventType.CAPTIONS_LIST, this);
        // Clearing here means a later attach starts with no captions and no selection.
        items.setValue(null);
        state.setValue(null);
    }
}
