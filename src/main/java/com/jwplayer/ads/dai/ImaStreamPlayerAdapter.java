/*
 * Connects an IMA stream to the JW Player playback stack by implementing VideoStreamPlayer on top
 * of a ContentPlayer. The constructor subscribes to the ad player registry, to playlist-item
 * events and to play events. onPlayerAvailable then attaches this object as a Media3 listener, so
 * timed ID3 and emsg metadata reach the registered stream callbacks. IMA drives playback through
 * loadUrl, pause, resume and seek, which are routed to the PlaybackController. IMA also polls
 * getContentProgress, whose answer depends on the playing flag and on the loadType recorded from
 * the last forwarded stream URL.
 */
package com.jwplayer.ads.dai;

import android.net.Uri;

import androidx.media3.common.Metadata;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.id3.TextInformationFrame;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.jwplayer.core.PlaybackController;
import com.jwplayer.core.registry.AdPlayerRegistry;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlayListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistItemListener;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.events.bus.types.CorePlayEventType;
import com.longtailvideo.jwplayer.events.bus.types.PlaylistEventType;
import com.longtailvideo.jwplayer.events.player.PlayerReadyEvent;
import com.longtailvideo.jwplayer.listeners.PlayerListener;
import com.longtailvideo.jwplayer.media.source.MediaTypeResolver;
import com.longtailvideo.jwplayer.player.ContentPlayer;
import com.longtailvideo.jwplayer.player.PlayerController;

import java.util.Iterator;
import java.util.List;

public final class ImaStreamPlayerAdapter implements Player.Listener, VideoStreamPlayer, AdPlayerRegistry.AdPlayerListener, VideoPlayerEvents$OnPlayListener, VideoPlayerEvents$OnPlaylistItemListener, PlayerListener {
    public final DaiAdController.AdLogger logger;
    /**
     * Stream callbacks supplied by the caller. addCallback and removeCallback change this list,
     * and onMetadata delivers user text to every entry in it.
     */
    public final List callbacks;
    public final AdPlayerRegistry playerProvider;
    public final PlaybackController playbackController;
    /**
     * Content type of the last URL forwarded by loadUrl. It starts at 3, and getContentProgress
     * subtracts the period offset only when it equals 2.
     */
    public int loadType;
    /**
     * Set to true by a PLAY event and reset to false by each new playlist item; while it is false,
     * getContentProgress reports not ready.
     */
    public boolean playing;
    public ContentPlayer player;
    public PlayerController playerController;
    /**
     * Pending receiver for the next stream URL; loadUrl uses it once and then clears it.
     */
    public DaiAdController.StreamUrlCallback urlCallback;
    /**
     * Scratch period that Timeline.getPeriod fills on each progress poll, so no Period is
     * allocated per call.
     */
    public Timeline.Period period;

    public ImaStreamPlayerAdapter(final List callbacks, final DaiAdController.AdLogger logger, final AdPlayerRegistry playerProvider, final EventDispatcher playlistDispatcher, final EventDispatcher playerDispatcher, final PlaybackController playbackController) {
        this.period = new Timeline.Period();
        this.loadType = 3;
        this.playing = false;
        this.logger = logger;
        this.callbacks = callbacks;
        this.playerProvider = playerProvider;
        this.playbackController = playbackController;
        // The subscriptions made here are what later supply the player and toggle playing; until
        // they fire, getContentProgress reports not ready.
        playerProvider.addListener(this);
        playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        playerDispatcher.addListener(CorePlayEventType.PLAY, this);
    }

    @Override
    public final void onPlaylistItem(final PlaylistItemEvent playlistItemEvent) {
        this.playing = false;
    }

    /**
     * Keeps the PlayerController so that resume can call notifyResume, and registers this object
     * as one of its PlayerListeners.
     */
    @Override
    public final void onPlayerReady(final PlayerReadyEvent playerReadyEvent) {
        (this.playerController = playerReadyEvent.getPlayerController()).addPlayerListener((PlayerListener)this);
    }

    @Override
    public final void addCallback(final VideoStreamPlayerCallback videoStreamPlayerCallback) {
        this.callbacks.add(videoStreamPlayerCallback);
    }

    @Override
    public final void onPlayerAvailable(final ContentPlayer player) {
        // Registering as a Player.Listener is what delivers onMetadata, and storing the player is
        // what lets getContentProgress report real positions.
        player.addListener((Player.Listener)this);
        this.player = player;
    }

    @Override
    public final VideoProgressUpdate getContentProgress() {
        // Progress is not ready until a content player exists and PLAY has fired for the current
        // playlist item.
        if (this.player == null || !this.playing) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        long position = this.player.getCurrentPosition();
        if (this.loadType == 2) {
            // Report the position relative to the start of the current period
            position = this.player.getCurrentPosition();
            final Timeline timeline = this.player.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                // Example: a window position of 50000 ms, with the current period starting 30000
                // ms into the window, reports 20000 ms. An empty timeline leaves the window
                // position unchanged.
                position -= timeline.getPeriod(this.player.getCurrentPeriodIndex(), this.period).getPositionInWindowMs();
            }
        }
        // The duration comes straight from the player, without the period adjustment that is
        // applied to the position.
        return new VideoProgressUpdate(position, this.player.getDuration());
    }

    @Override
    public final int getVolume() {
        // The volume is a constant 100, not read from the player.
        return 100;
    }

    @Override
    public final void loadUrl(final String uriString, final List list) {
        // Only the first loadUrl after urlCallback is set gets forwarded. With no pending callback
        // the URL is dropped and loadType keeps its previous value.
        if (this.urlCallback != null) {
            final int contentType = MediaTypeResolver.toContentType(MediaTypeResolver.detectMediaType(Uri.parse(uriString)));
            // Stored so that later getContentProgress calls pick the matching position scheme.
            this.loadType = contentType;
            this.urlCallback.onStreamUrl(new StreamUrlResult(uriString, true, contentType));
            // Clearing the callback stops a second loadUrl from resolving the same pending
            // request.
            this.urlCallback = null;
        }
    }

    @Override
    public final void onPlay(final PlayEvent playEvent) {
        this.playing = true;
    }

    @Override
    public final void onAdBreakEnded() {
        final DaiAdController.AdLogger logger = this.logger;
        // The logger is optional, so each ad-break and ad-period hook writes a line only when one
        // was supplied.
        if (logger != null) {
            logger.log("Ad Break Ended\n");
        }
    }

    @Override
    public final void onAdBreakStarted() {
        final DaiAdController.AdLogger logger = this.logger;
        if (logger != null) {
            logger.log("Ad Break Started\n");
        }
    }

    @Override
    public final void onAdPeriodEnded() {
        final DaiAdController.AdLogger logger = this.logger;
        if (logger != null) {
            logger.log("Ad Period Ended\n");
        }
    }

    @Override
    public final void onAdPeriodStarted() {
        final DaiAdController.AdLogger logger = this.logger;
        if (logger != null) {
            logger.log("Ad Period Started\n");
        }
    }

    @Override
    public final void onMetadata(final Metadata metadata) {
        // Walks every entry. Only ID3 TXXX text frames and emsg event messages produce user text;
        // all other entries are ignored.
        for (int i = 0; i < metadata.length(); ++i) {
            final Metadata.Entry value = metadata.get(i);
            if (value instanceof TextInformationFrame) {
                final TextInformationFrame textInformationFrame = (TextInformationFrame)value;
                // Frames with any id other than TXXX are skipped, and the frame value is passed
                // unchanged to every callback.
                if ("TXXX".equals(textInformationFrame.id)) {
                    final Iterator<VideoStreamPlayerCallback> iterator = this.callbacks.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onUserTextReceived(textInformationFrame.value);
                    }
                }
            }
            else if (value instanceof EventMessage) {
                final EventMessage eventMessage = (EventMessage)value;
                // The message bytes are decoded with the platform default charset.
                final String userText = new String(eventMessage.messageData);
                final Iterator<VideoStreamPlayerCallback> callbackIterator = this.callbacks.iterator();
                while (callbackIterator.hasNext()) {
                    callbackIterator.next().onUserTextReceived(userText);
                }
            }
        }
    }

    @Override
    public final void pause() {
        // Pause and play go through PlaybackController rather than calling the ContentPlayer
        // directly.
        this.playbackController.pause();
    }

    @Override
    public final void removeCallback(final VideoStreamPlayerCallback videoStreamPlayerCallback) {
        this.callbacks.remove(videoStreamPlayerCallback);
    }

    @Override
    public final void resume() {
        this.playbackController.play();
        // notifyResume is skipped until onPlayerReady has supplied the controller.
        final PlayerController playerController = this.playerController;
        if (playerController != null) {
            playerController.notifyResume();
        }
    }

    @Override
    public final void seek(final long timeMs) {
        // IMA passes milliseconds and the controller receives seconds, so 90500 ms becomes 90.5.
        this.playbackController.seek(timeMs / 1000.0);
        final DaiAdController.AdLogger logger = this.logger;
        if (logger != null) {
            logger.log("seek");
        }
    }
}
