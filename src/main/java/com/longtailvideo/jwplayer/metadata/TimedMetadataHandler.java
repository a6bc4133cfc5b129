/*
 * Turns HLS playlist tags into timed metadata that fires at playback positions. On each timeline
 * change that carries an HlsManifest, the media playlist tags go to the parser with an offset in
 * seconds from the first playlist start of the current item. The results come back to addNewCues,
 * which drops events already handled and schedules the rest. Scheduling registers a cue with
 * MetadataCueBuffer for date-range and program-date-time events, and sends an ExoPlayer
 * PlayerMessage whose delivery calls handleMessage on the main looper. The player field must be
 * set before results arrive, or nothing is scheduled.
 */
package com.longtailvideo.jwplayer.metadata;

import stubs.MissingListenerHandler;

import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.PlayerMessage;
import androidx.media3.exoplayer.hls.HlsManifest;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.DateRangeEvent;
import com.jwplayer.pub.api.events.InPlaylistTimedMetadataEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.ProgramDateTimeEvent;
import com.jwplayer.pub.api.events.SeekedEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.meta.DateRangeMetadataCue;
import com.jwplayer.pub.api.media.meta.MetadataCue;
import com.jwplayer.pub.api.media.meta.ProgramDateTimeMetadataCue;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.event.bridge.type.PlaylistEventType;
import com.longtailvideo.jwplayer.event.bridge.type.SeekEventType;
import com.longtailvideo.jwplayer.metadata.parser.HlsTagParser;
import com.longtailvideo.jwplayer.metadata.parser.LooperProvider;
import com.longtailvideo.jwplayer.metadata.parser.MetadataParser;
import com.longtailvideo.jwplayer.playback.TimelineChangeListener;
import com.longtailvideo.jwplayer.player.ExoPlayerWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@UnstableApi
public final class TimedMetadataHandler implements PlayerMessage.Target, JWPlayer.PlayerInitializationListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSeekedListener, TimelineChangeListener {

    public MetadataListenerRegistry cueRegistry;

    public ExoPlayerWrapper player;

    public final MetadataCueBuffer cueBuffer;

    /**
     * Every event already passed to scheduleCues; equals is used to skip repeats when a refreshed
     * playlist is parsed again.
     */
    public List<InPlaylistTimedMetadataEvent> dispatchedEvents;

    /**
     * Messages kept so cancelPendingMessages can cancel them; delivery does not remove them.
     */
    public List<PlayerMessage> pendingMessages;

    public JWPlayer jwPlayer;

    public final MetadataParser parser;

    /**
     * Last event delivered to handleMessage; a repeat of it is ignored until a seek clears it.
     */
    public InPlaylistTimedMetadataEvent lastMetadataEvent;
    /**
     * Start of the latest media playlist in milliseconds, the base from which program date times
     * and date-range start dates are measured.
     */
    public long playlistStartMs;
    public final long unsetTime = -1;
    /**
     * Playlist start from the first timeline change of the current item, or -1 until one arrives;
     * reset on each new playlist item.
     */
    public long firstStartMs = -1;

    public TimedMetadataHandler(PlaylistDispatcher playlistDispatcher, SeekDispatcher seekDispatcher, MetadataCueBuffer cueBuffer, MetadataListenerRegistry cueClassProvider, MetadataParser parser) {
        this.cueBuffer = cueBuffer;
        this.dispatchedEvents = new ArrayList();
        this.pendingMessages = new ArrayList();
        seekDispatcher.addListener(SeekEventType.SEEKED, this);
        playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.cueRegistry = cueClassProvider;
        this.parser = parser;
    }

    @Override
    public final void onPlayerInitialized(JWPlayer player) {
        this.jwPlayer = player;
    }

    private void addNewCues(List<InPlaylistTimedMetadataEvent> dispatchList) {
        // Mutates the caller's list: events equal to ones already handled are removed, so a live
        // playlist parsed again after a refresh schedules only its new tags.
        dispatchList.removeAll(this.dispatchedEvents);
        ArrayList<InPlaylistTimedMetadataEvent> _cues = new ArrayList<>(dispatchList);
        // Recorded before scheduling, so these events count as handled even when no player is set
        // and nothing gets scheduled.
        this.dispatchedEvents.addAll(_cues);
        scheduleCues(_cues);
    }

    private void scheduleCues(List<InPlaylistTimedMetadataEvent> events) {
        if (this.player != null) {
            for (InPlaylistTimedMetadataEvent ev : events) {
                // Seconds to milliseconds, keeping the fraction: 12.7 s gives 12700 ms.
                long start = (long) (ev.getStart() * 1000L);
                boolean isProgramDateTimeEvent = ev.getMetadataType() == InPlaylistTimedMetadataEvent.MetadataType.PROGRAM_DATE_TIME;
                boolean isDateRangeEvent = ev.getMetadataType() == InPlaylistTimedMetadataEvent.MetadataType.DATE_RANGE;
                if (isProgramDateTimeEvent) {
                    ProgramDateTimeEvent pdt = (ProgramDateTimeEvent) ev;
                    // Program date time minus playlist start: a date 5000 ms after playlistStartMs
                    // makes the message fire at position 5000.
                    start = pdt.getProgramDateTime().getTime() - this.playlistStartMs;
                    MetadataCue cue = new ProgramDateTimeMetadataCue(pdt.getTag(), pdt.getStart(), pdt.getEnd(), pdt.getProgramDateTime());
                    // Cues starting within the first second go out at once, later ones wait for the buffer.
                    if (cue.getStart() < 1.0d) {
                        this.cueBuffer.dispatchCue(cue);
                    } else {
                        this.cueBuffer.cues.add(cue);
                    }
                } else if (isDateRangeEvent) {
                    DateRangeEvent dr = (DateRangeEvent) ev;
                    // With no START-DATE the start falls back to the event's own start in seconds.
                    start = dr.getStartDate() != null ? dr.getStartDate().getTime() - this.playlistStartMs : (long) (dr.getStart() * 1000L);
                    MetadataCue cue = new DateRangeMetadataCue(dr.getTag(), dr.getStart(), dr.getEnd(), dr.getId(), dr.getAttributes(), dr.getStartDate(), dr.getPlannedDuration());
                    if (cue.getStart() < 1.0d) {
                        this.cueBuffer.dispatchCue(cue);
                    } else {
                        this.cueBuffer.cues.add(cue);
                    }
                }
                // Every event type gets a message, including ones that made no cue. Messages are
                // kept after delivery, so playback crossing the same position again, as after a
                // seek back, delivers them again; they arrive on the main looper with the event as
                // payload.
                this.pendingMessages.add(this.player.exoPlayer.createMessage(this).setPosition(start).setDeleteAfterDelivery(false).setLooper(LooperProvider.mainLooper()).setPayload(ev).send());
            }
        }
    }

    @Override
    public final void onSeeked(SeekedEvent seekedEvent) {
        // Lets the next message fire even when it carries the same event as the last one, so a cue
        // can fire again after a seek.
        this.lastMetadataEvent = null;
    }

    /**
     * Cancels every scheduled message; dispatchedEvents is kept, so events already seen are not
     * scheduled again by a later parse.
     */
    public final void cancelPendingMessages() {
        for (PlayerMessage message : this.pendingMessages) {
            message.cancel();
        }
        this.pendingMessages.clear();
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent event) {
        // Clears the base start so the next timeline change counts the offset from zero again.
        this.firstStartMs = -1L;
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object o, int reason) {
        // Only reason 0 cancels the scheduled messages; with other reasons they stay, and
        // dispatchedEvents keeps the same events from being scheduled twice.
        if (reason == 0) {
            cancelPendingMessages();
        }
        if (o instanceof HlsManifest) {
            HlsManifest manifest = (HlsManifest) o;
            // Microseconds to milliseconds, truncated.
            long startMs = manifest.mediaPlaylist.startTimeUs / 1000;
            this.playlistStartMs = startMs;
            // The first manifest after a new item fixes the base, so its offset is zero.
            if (this.firstStartMs == this.unsetTime) {
                this.firstStartMs = startMs;
            }
            // The offset uses long division, so it is whole seconds only: a first start of 10000
            // ms and a current start of 25500 ms give 15, not 15.5.
            this.parser.parseMetadata(manifest.mediaPlaylist.tags, this.jwPlayer, (this.playlistStartMs - this.firstStartMs) / 1000, new HlsTagParser.ResultCallback() {
                @Override
                public final void onResult(Object obj) {
                    TimedMetadataHandler.this.addNewCues((List) obj);
                }
            });
        }
    }

    @Override
    public final void handleMessage(int messageType, Object payload) {
        // Payloads of any other type are ignored.
        if (payload instanceof InPlaylistTimedMetadataEvent) {
            InPlaylistTimedMetadataEvent event = (InPlaylistTimedMetadataEvent) payload;
            // equals, not identity, decides whether this event repeats the last one.
            if (!event.equals(this.lastMetadataEvent)) {
                this.lastMetadataEvent = event;
                Iterator it = this.cueRegistry.listeners.iterator();
                // Reaching a registered listener always ends in a NullPointerException.
                if (it.hasNext()) {
                    MissingListenerHandler.handle(it.next());
                    throw null;
                }
            }
        }
    }
}
