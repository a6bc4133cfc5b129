/*
 * Holds metadata cues and releases them as MetadataCueParsedEvent through two dispatchers, gated
 * by a ready flag and by buffer progress. Cues passed to dispatchCue before flushPendingCues runs
 * are queued, while cues stored in cues wait until a buffer change covers their start time.
 * Buffer, setup and error events drive it: setup and error both reset every list and the flag, so
 * flushPendingCues must run again before cues go out directly. Each event carries the player
 * captured at the last setup.
 */
package com.longtailvideo.jwplayer.metadata;

import com.jwplayer.events.seek.config.ConfigEvents;
import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.BufferChangeEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.MetadataCueParsedEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.meta.MetadataCue;
import com.longtailvideo.jwplayer.event.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.MetadataDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.bridge.type.BufferEventType;
import com.longtailvideo.jwplayer.event.bridge.type.CorePlayEventType;
import com.longtailvideo.jwplayer.event.bridge.type.MetaEventType;
import com.longtailvideo.jwplayer.event.bridge.type.SetupEventType;

import java.util.ArrayList;
import java.util.List;

public final class MetadataCueBuffer implements ConfigEvents.PlayerConfigListener, VideoPlayerEvents.OnBufferChangeListener, VideoPlayerEvents.OnErrorListener {

    public final MetadataDispatcher primaryDispatcher;

    public final MetadataDispatcher secondaryDispatcher;

    public final BufferEventDispatcher eventBus;

    public final PlayerSetupDispatcher setupEvents;

    public final PlaybackDispatcher errorEvents;

    /**
     * Cues waiting for buffer progress, in insertion order; other classes add to it directly, and
     * it is scanned in full on each buffer change.
     */
    public List<MetadataCue> cues;

    /**
     * Cues received while not ready, kept in arrival order until flushPendingCues sends them.
     */
    public List<MetadataCue> pendingCues;
    /**
     * Buffered time in seconds from the previous buffer change; -1 makes the first event count as
     * forward progress, so a cue at 0 s falls inside [-1, t].
     */
    public double lastPosition = -1.0d;
    public boolean ready = false;

    public JWPlayer jwPlayer;

    public MetadataCueBuffer(MetadataDispatcher primaryDispatcher, MetadataDispatcher secondaryDispatcher, BufferEventDispatcher eventBus, PlayerSetupDispatcher setupEvents, PlaybackDispatcher errorEvents) {
        this.primaryDispatcher = primaryDispatcher;
        this.secondaryDispatcher = secondaryDispatcher;
        this.eventBus = eventBus;
        this.setupEvents = setupEvents;
        this.errorEvents = errorEvents;
        // The lists are created before the listeners are registered, so they exist before any
        // callback can reach this object.
        reset();
        eventBus.addListener(BufferEventType.BUFFER_CHANGE, this);
        setupEvents.addListener(SetupEventType.SETUP, this);
        errorEvents.addListener(CorePlayEventType.ERROR, this);
    }

    @Override
    public final void onPlayerConfig(PlayerConfigEvent event) {
        // Reset runs before the player is replaced, so queued and stored cues from the previous
        // setup are dropped rather than sent with the new player.
        reset();
        this.jwPlayer = event.getPlayer();
    }

    /**
     * Drops every stored and pending cue and returns to the not-ready state; until
     * flushPendingCues runs again, every dispatched cue is queued.
     */
    public final void reset() {
        this.cues = new ArrayList();
        this.pendingCues = new ArrayList();
        this.ready = false;
        this.lastPosition = -1.0d;
    }

    public final void dispatchCue(MetadataCue cue) {
        if (!this.ready) {
            this.pendingCues.add(cue);
        } else {
            // One event object goes to both dispatchers, primary first.
            MetadataCueParsedEvent cueParsedEvent = new MetadataCueParsedEvent(this.jwPlayer, cue);
            this.primaryDispatcher.dispatch(MetaEventType.METADATA_CUE_PARSED, cueParsedEvent);
            this.secondaryDispatcher.dispatch(MetaEventType.METADATA_CUE_PARSED, cueParsedEvent);
        }
    }

    @Override
    public final void onBufferChange(BufferChangeEvent event) {
        boolean movingForwards;
        boolean movingBackwards;
        int percentLoaded = event.getBufferPercent();
        double position = event.getPosition();
        double duration = event.getDuration();
        // Buffered time in seconds: 40 percent of a 150 s duration gives 60.0.
        double timeInSeconds = (percentLoaded / 100.0d) * duration;
        if (timeInSeconds > this.lastPosition) {
            movingForwards = true;
        } else {
            movingForwards = false;
        }
        if (timeInSeconds < this.lastPosition) {
            movingBackwards = true;
        } else {
            movingBackwards = false;
        }
        // Forward: cues starting in [lastPosition, buffered time], both ends inclusive, are sent,
        // so going from 30 to 60 sends cues at 30 through 60; an unchanged time sends nothing.
        if (movingForwards) {
            dispatchCuesInRange(this.lastPosition, timeInSeconds);
        } else if (movingBackwards) {
            // Backward: the range runs from the playback position up to the new, lower buffered
            // time; if the position is above that time the range is empty and nothing is sent.
            dispatchCuesInRange(position, timeInSeconds);
        }
        this.lastPosition = timeInSeconds;
    }

    @Override
    public final void onError(ErrorEvent event) {
        reset();
    }

    public final void flushPendingCues() {
        // ready is set before the loop so dispatchCue sends each cue instead of adding it back to
        // pendingCues, which would change the list while it is being iterated.
        this.ready = true;
        for (MetadataCue cue : this.pendingCues) {
            dispatchCue(cue);
        }
        this.pendingCues.clear();
    }

    private void dispatchCuesInRange(double start, double end) {
        // Cues are not removed once sent, so a later range that covers the same start time sends
        // them again.
        for (int i = 0; i < this.cues.size(); i++) {
            MetadataCue cue = this.cues.get(i);
            if (start <= cue.getStart() && cue.getStart() <= end) {
                dispatchCue(cue);
            }
        }
    }
}
