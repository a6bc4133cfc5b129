/*
 * Connects a web player running in a WebView to a Google Cast receiver and relays playback
 * commands and state between them. Methods marked @JavascriptInterface are exposed to page script
 * as "NativeCastProvider". Commands are posted to the handler, and getters compute their values
 * through a HandlerFuture bound to that handler. A load runs setCastMediaItem, then loadItem, then
 * the first non-null media status, then loadMedia. loadMedia swaps in a new CastPlayback and
 * CastTrackSelector and tells the script the load finished. The next PlayEvent then publishes the
 * seek range once, and IMA ad breaks pause and resume the cast.
 */
package com.jwplayer.cast;

import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueData;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.jwplayer.api.serialization.parsers.MediaSourceParser;
import com.jwplayer.api.serialization.parsers.PlaylistItemParser;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.jwplayer.pub.api.ui.models.SeekRange;
import com.jwplayer.events.seek.PlayerEventType;
import com.jwplayer.events.seek.SeekRangeEvent;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.utils.media.MediaTypeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CastProvider implements JWPlayer.PlayerInitializationListener, AdvertisingEvents.OnAdBreakStartListener, AdvertisingEvents.OnAdBreakEndListener, VideoPlayerEvents.OnPlayListener {

    /**
     * Thread on which Cast work queued by the bridge methods runs; the seek debounce in seek()
     * also relies on it.
     */
    public final Handler handler;
    public final CastContext castContext;
    public final JsBridge jsBridge;
    /**
     * Parses the playlist-item JSON that the page passes to setCastMediaItem.
     */
    public final PlaylistItemParser source;

    public final TrackSource trackSource;
    public final EventDispatcher stateEvents;
    public final EventDispatcher progressEvents;
    public final EventDispatcher adEvents;
    public final EventDispatcher seekEvents;
    public final EventDispatcher playEvents;

    /**
     * Replaced on every loadMedia call; the previous instance's callbacks are detached first, so
     * only one controller follows the remote client.
     */
    public CastPlayback mediaController;

    /**
     * Recreated alongside mediaController; setActiveTrack writes its selectedTrackIndex and
     * applyActiveTracks reads it.
     */
    public CastTrackSelector trackSelector;

    public final com.longtailvideo.jwplayer.core.tracks.TrackConfig trackConfig;
    public final com.longtailvideo.jwplayer.core.PlaybackConfig autoplayConfig;
    public JWPlayer player;
    /**
     * The most recently scheduled SeekTask, kept so a newer seek can cancel it before it runs.
     */
    public Runnable seekTask;
    /**
     * Set by loadMedia and cleared by the first onPlay after it, so the seek range is published
     * once per loaded item.
     */
    public boolean awaitingFirstPlay;


    public CastProvider(CastContext castContext, JsBridge jsBridge, Handler handler, PlaylistItemParser source, TrackSource trackSource, EventDispatcher stateEvents, EventDispatcher progressEvents, EventDispatcher adEvents, EventDispatcher seekEvents, EventDispatcher eventDispatcher, com.longtailvideo.jwplayer.core.tracks.TrackConfig trackConfig, WebView webView, com.longtailvideo.jwplayer.core.PlaybackConfig autoplayConfig) {
        this.castContext = castContext;
        this.jsBridge = jsBridge;
        this.handler = handler;
        this.source = source;
        this.trackSource = trackSource;
        this.stateEvents = stateEvents;
        this.progressEvents = progressEvents;
        this.adEvents = adEvents;
        this.seekEvents = seekEvents;
        this.playEvents = eventDispatcher;

        // Both ad-break listeners are needed so that a pause at break start is matched by a play
        // at break end.
        adEvents.addListener(AdEventType.AD_BREAK_START, this);
        adEvents.addListener(AdEventType.AD_BREAK_END, this);

        // Play events drive the one-time seek-range publication in onPlay.
        this.playEvents.addListener(CorePlayEventType.PLAY, this);
        this.trackConfig = trackConfig;
        this.autoplayConfig = autoplayConfig;

        // Posted so the JavaScript interface is added on the handler's thread rather than the
        // caller's.
        handler.post(() -> attachToWebView(webView));
    }

    private void attachToWebView(WebView webView) {
        // Page script reaches every @JavascriptInterface method of this object under this name.
        webView.addJavascriptInterface(this, "NativeCastProvider");
    }

    /**
     * Stored player is handed to CastPlayback, the track selector and SeekRangeEvent; loads that
     * finish before this call pass a null player.
     */
    @Override
    public void onPlayerReady(JWPlayer player) {
        this.player = player;
    }

    @Override
    public void onAdBreakStart(AdBreakStartEvent event) {
        // Only IMA breaks pause the cast, and onAdBreakEnd resumes only for the same client, so
        // breaks from other clients leave the remote playback alone.
        if (event.getClient() == AdClient.IMA) {
            this.pause();
        }
    }

    @Override
    public void onAdBreakEnd(AdBreakEndEvent event) {
        // If the current playing client is IMA, jw will be paused when the AdBreakStart event is fired, jw should be
        // resumed when ad break end.
        if (event.getClient() == AdClient.IMA)
        {
            this.play();
        }
    }

    @Override
    public void onPlay(PlayEvent event) {
        // Posted to the handler because publishSeekRange reads the remote client's duration there.
        if (awaitingFirstPlay) {
            handler.post(this::publishSeekRange);
            awaitingFirstPlay = false;
        }
    }

    @JavascriptInterface
    public void setCastMediaItem(String playlistJson, int playlistIndex, long timePositionInSeconds, boolean isLocal) {
        // Page calls arrive off the handler thread, so the load is queued to the handler. Note
        // that the call's parameter order differs from loadItem's.
        handler.post(() -> loadItem(playlistJson, isLocal, playlistIndex, timePositionInSeconds));
    }

    /**
     * @return The number of items in the cast queue, or 0 without a remote media client
     */
    public Integer getQueueLength() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return 0;
        }
        return remoteMediaClient.getMediaQueue().getItemCount();
    }

    /**
     * @return The "index" stored in the metadata of the current cast item, or 0 if unavailable
     */
    public Integer getCurrentItemIndex() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();
            if (currentItem != null) {
                MediaInfo mediaInfo = currentItem.getMedia();
                if (mediaInfo != null) {
                    MediaMetadata metadata = mediaInfo.getMetadata();
                    if (metadata != null) {
                        try {
                            return metadata.getInt("index");
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Turns a JSON playlist item into a Cast load request, or rebinds to media already on the
     * receiver. A JSON parse failure leaves playlistItem null, so nothing is loaded. Without a
     * remote media client the method returns early.
     */
    public void loadItem(final String playlistJson, boolean isLocal, int playlistIndex, long timePositionInSeconds) {
        PlaylistItem playlistItem = null;
        try {
            playlistItem = source.parseJson(playlistJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (playlistItem != null) {
            CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
            RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;

            if (remoteMediaClient == null) {
                return;
            }

            // A local item with existing remote status means the receiver already has media, so
            // the code only binds controllers to it instead of reloading.
            if (isLocal && remoteMediaClient.getMediaStatus() != null) {
                loadMedia(remoteMediaClient);
                return;
            }

            // Stream URL precedence is the first source flagged default, then the item's file,
            // then the first source. For example, sources [a, b(default)] give b. With no default
            // and a null file, they give a.
            String streamUrl = playlistItem.getFile();

            if (!playlistItem.getSources().isEmpty()) {
                List<MediaSource> mediaSources = playlistItem.getSources();
                for (int index = 0; index < mediaSources.size(); ++index) {
                    MediaSource currentSource = mediaSources.get(index);
                    if (currentSource.isDefault()) {
                        streamUrl = currentSource.getFile();
                        break;
                    }
                }

                if (streamUrl == null) {
                    streamUrl = mediaSources.get(0).getFile();
                }
            }

            // The MIME type is derived from the URL rather than taken from the playlist item.
            Uri streamUri = Uri.parse(streamUrl);
            String mimeType = MediaTypeResolver.getMimeType(streamUri);
            MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(streamUrl)
                    .setContentType(mimeType)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);

            MediaMetadata mediaMetadata = new MediaMetadata();

            String title = playlistItem.getTitle();
            String poster = playlistItem.getImage();
            String description = playlistItem.getDescription();


            // Empty strings and the literal "undefined" are skipped, so receiver metadata holds
            // only real values.
            if (title != null && !title.isEmpty() && !"undefined".equals(title)) {
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
            }
            if (description != null && !description.isEmpty() && !"undefined".equals(description)) {
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, description);
            }
            if (poster != null && !poster.isEmpty() && !"undefined".equals(poster)) {
                mediaMetadata.addImage(new WebImage(Uri.parse(poster)));
            }

            // getCurrentItemIndex reads this key back to learn which playlist entry the receiver
            // is playing.
            mediaMetadata.putInt("index", playlistIndex);

            MediaInfo item = mediaInfoBuilder
                    .setMetadata(mediaMetadata)
                    .setCustomData(toJson(playlistItem))
                    .setMediaTracks(trackSource.getMediaTracks(playlistItem))
                    .build();

            MediaLoadRequestData mediaLoadRequestData;

            // Start time is converted from seconds to milliseconds, so 30 s is sent as 30000.
            // Autoplay follows the autostart config, and the queue data is an empty
            // MediaQueueData.
            mediaLoadRequestData = new MediaLoadRequestData.Builder()
                    .setMediaInfo(item)
                    .setAutoplay(this.autoplayConfig.autostart)
                    .setQueueData(new MediaLoadRequestData.Builder().setQueueData(new MediaQueueData.Builder().build()).build().getQueueData())
                    .setCurrentTime(timePositionInSeconds * 1000L)
                    .build();

            // Registered before load() so the first status carrying a MediaStatus is not missed.
            // It then removes itself, so loadMedia runs once per load.
            remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
                @Override
                public void onStatusUpdated() {
                    if (remoteMediaClient.getMediaStatus() != null) {
                        // Need to unregister, because this callback fires every time the status updates
                        remoteMediaClient.unregisterCallback(this);
                        onStatusReady(CastProvider.this, remoteMediaClient);
                    }
                }
            });
            remoteMediaClient.load(mediaLoadRequestData);
        }
    }

    /**
     * Binds playback and track handling to the given remote media client and notifies the web player.
     */
    public void loadMedia(RemoteMediaClient remoteMediaClient) {
        // Detaches the previous controller from its remote client so that stale status and
        // progress callbacks stop reaching it.
        if (mediaController != null) {
            mediaController.remoteMediaClient.unregisterCallback(mediaController);
            mediaController.remoteMediaClient.removeProgressListener(mediaController);
        }
        mediaController = new CastPlayback(castContext, remoteMediaClient, jsBridge, stateEvents, progressEvents, new CastPlaybackHelper(), player);
        trackSelector = new CastTrackSelector(this, trackSource, trackConfig);

        // Missing media info or a missing track list falls back to an empty list, and missing
        // active IDs to an empty array, so setup always gets non-null inputs.
        final List<MediaTrack> mediaTracks = remoteMediaClient.getMediaInfo() != null && remoteMediaClient.getMediaInfo().getMediaTracks() != null ? remoteMediaClient.getMediaInfo().getMediaTracks() : new ArrayList<>();
        final long[] activeTracks = remoteMediaClient.getMediaStatus() != null && remoteMediaClient.getMediaStatus().getActiveTrackIds() != null ? remoteMediaClient.getMediaStatus().getActiveTrackIds() : new long[]{};

        trackSelector.setup(player, mediaTracks, activeTracks);
        // Tells the web player's casting plugin that the remote item is ready.
        jsBridge.scriptEvaluator.evaluate("playerInstance.plugins.casting." + "loadComplete();", true, true);

        // Without autostart the receiver was loaded paused, so the page is told it is paused to
        // match.
        if (!autoplayConfig.autostart) {
            jsBridge.setPlayerState(PlayerState.PAUSED);
        }
        // Arms onPlay to publish the seek range when playback first starts.
        awaitingFirstPlay = true;
    }

    @JavascriptInterface
    public void mute(boolean mute) {
        // Queued to the handler; setMuted ignores it when there is no media session.
        handler.post(() -> setMuted(mute));
    }

    @JavascriptInterface
    public boolean isMuted() {
        // Returns the receiver's mute flag, or false without a client or status.
        return new com.longtailvideo.jwplayer.threading.HandlerFuture<>(handler, this::isMutedState).get();
    }

    @JavascriptInterface
    public void play() {
        handler.post(this::playCast);
    }

    @JavascriptInterface
    public void pause() {
        handler.post(this::pauseCast);
    }

    @JavascriptInterface
    public void seek(double position) {
        // Debounces seeks by cancelling the pending task and rescheduling 100 ms later. If
        // seek(10) and seek(20) arrive within 100 ms, only 20 is sent.
        handler.removeCallbacks(seekTask);
        seekTask = new SeekTask(position);
        handler.postDelayed(seekTask, 100);

        // Flagged at once so the controller knows a seek is in progress. SeekTask.onSeekResult
        // clears the flag when the receiver answers.
        if (mediaController != null) {
            mediaController.seeking = true;
        }
    }

    @JavascriptInterface
    public void stop() {
        handler.post(this::stopCast);
    }

    @JavascriptInterface
    public void volume(double volume) {
        handler.post(() -> setVolume(volume));
    }

    @JavascriptInterface
    public double getVolume() {
        return new com.longtailvideo.jwplayer.threading.HandlerFuture<>(handler, this::getVolumeLevel).get();
    }

    @JavascriptInterface
    public long getCurrentTime() {
        // Example: a live position of -11000 is reported as 11000.
        return Math.abs(getPosition()); // Live positions are reported relative to the live edge and can be negative
    }

    @JavascriptInterface
    public long getPosition() {
        // Receiver position, converted to a live-relative value by getStreamPosition for live
        // streams.
        return new com.longtailvideo.jwplayer.threading.HandlerFuture<>(handler, this::getStreamPosition).get();
    }

    @JavascriptInterface
    public long getDuration() {
        return new com.longtailvideo.jwplayer.threading.HandlerFuture<>(handler, this::getStreamDuration).get();
    }

    @JavascriptInterface
    public void next() {
        handler.post(this::skipNext);
    }

    @JavascriptInterface
    public long getItems() {
        // Queue item count from getQueueLength, widened to long.
        return new com.longtailvideo.jwplayer.threading.HandlerFuture<>(handler, this::getQueueLength).get();
    }

    /**
     * Converts the receiver's 0 to 1 stream volume to the page's 0 to 100 scale, so 0.35 becomes
     * 35. It returns 100 when there is no client or status.
     */
    public Double getVolumeLevel() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
            if (mediaStatus != null) {
                return mediaStatus.getStreamVolume() * 100;
            }
        }

        return 100D;
    }

    /**
     * Builds a map with Long "start" and "end" values, which the callers unbox with (long) casts.
     */
    public static Map getSeekableRange(RemoteMediaClient remoteMediaClient) {
        long seekableRangeStart = remoteMediaClient.getApproximateLiveSeekableRangeStart();
        long seekableRangeEnd = remoteMediaClient.getApproximateLiveSeekableRangeEnd();

        // Handle edge case where a set live seekable range is 0. In this case, alter the end value get the duration.
        if (seekableRangeEnd == 0) {
            // Example: with start 0 and end 0, end becomes the stream duration, so the range
            // covers the whole item.
            seekableRangeEnd = remoteMediaClient.getStreamDuration();
        }

        Map rangeMap = new HashMap();
        rangeMap.put("start", seekableRangeStart);
        rangeMap.put("end", seekableRangeEnd);

        return rangeMap;
    }

    /**
     * Returns the duration for on-demand media and a negative value for live media, or 0 without a
     * client. Media counts as on-demand only when the live seekable start is 0 and the duration is
     * not negative.
     */
    public long getStreamDuration() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            long duration = remoteMediaClient.getStreamDuration();

            // Not a live stream: return the duration
            if (remoteMediaClient.getApproximateLiveSeekableRangeStart() == 0 && duration >= 0) {
                return duration;
            }

            Map rangeMap = getSeekableRange(remoteMediaClient);

            // Example: a start of 1000 and an end of 601000 give 600000, which is returned as
            // -600000.
            long difference = (long) rangeMap.get("end") - (long) rangeMap.get("start");

            // A live window spanning more than 120 is reported as its negated width. A narrower
            // window gives -1, so callers still see a negative value.
            if (Math.abs(difference) > 2 * 60) {
                return -difference;
            } else {
                return -1L;
            }
        }
        return 0L;
    }

    /**
     * Mirrors getStreamDuration's live test, so position and duration use the same reference
     * point.
     */
    public Long getStreamPosition() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            long position = remoteMediaClient.getApproximateStreamPosition();
            long duration = remoteMediaClient.getStreamDuration();

            if (remoteMediaClient.getApproximateLiveSeekableRangeStart() != 0 || duration < 0) {
                // Live stream: report the position relative to the end of the seekable range
                Map rangeMap = getSeekableRange(remoteMediaClient);

                long difference = (long) rangeMap.get("end") - (long) rangeMap.get("start");

                // Wide windows report the position as an offset from the end, so 590000 with an
                // end of 601000 gives -11000. Narrow windows report the raw position.
                if (Math.abs(difference) > 2 * 60) {
                    long end = (long) rangeMap.get("end");
                    return position - end;
                } else {
                    return position;
                }
            }
            return position;
        }
        return 0L;
    }

    /**
     * Boolean, not boolean, because it is passed as a supplier to HandlerFuture.
     */
    public Boolean isMutedState() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null) {
            MediaStatus status = remoteMediaClient.getMediaStatus();
            if (status != null) {
                return status.isMute();
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Stores the choice at once, but the receiver is updated later on the handler thread.
     */
    public void setActiveTrack(int index) {
        trackSelector.selectedTrackIndex = index;
        handler.post(this::applyActiveTracks);
    }

    /**
     * Sends at most one active track ID to the receiver. Nothing is sent without a media session.
     */
    private void applyActiveTracks() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
            List<Long> activeTrackIds = new ArrayList<>();

            Long activeTrackId = null;
            int selectedIndex = trackSelector.selectedTrackIndex;
            // Index 0, or an index without a mapped ID, selects no track. The receiver then gets
            // an empty array, so no track stays active.
            if (selectedIndex > 0 && trackSelector.trackIds.indexOfKey(selectedIndex) >= 0) {
                activeTrackId = trackSelector.trackIds.get(trackSelector.selectedTrackIndex);
            }
            if (activeTrackId != null) {
                activeTrackIds.add(activeTrackId);
            }

            long[] ids = new long[activeTrackIds.size()];
            for (int index = 0; index < ids.length; index++) {
                ids[index] = activeTrackIds.get(index);
            }
            remoteMediaClient.setActiveMediaTracks(ids);
        }
    }

    /**
     * Asks the receiver to advance its queue. The call does nothing without a media session.
     */
    private void skipNext() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }
        if (remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.queueNext(null);
        }
    }

    private void publishSeekRange() {
        // Durations are in milliseconds and are divided into seconds. getStreamDuration is called
        // twice, so start is 0 and both other values come from separate reads. For live media they
        // are negative.
        SeekRange range = new SeekRange(0, getStreamDuration() / 1000, getStreamDuration() / 1000);
        seekEvents.dispatch(PlayerEventType.SEEK_RANGE, new SeekRangeEvent(player, range));
    }

    /**
     * playCast, pauseCast, setMuted, setVolume and stopCast share one guard: no client or no media
     * session means the call does nothing.
     */
    private void playCast() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }
        if (remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.play();
        }
    }

    private void pauseCast() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }
        if (remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.pause();
        }
    }

    private void setMuted(boolean mute) {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }
        if (remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.setStreamMute(mute);
        }
    }

    private void setVolume(double volume) {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }
        if (remoteMediaClient.hasMediaSession()) {
            // Converts the page's 0 to 100 volume to the receiver's 0 to 1 scale, so 50 becomes
            // 0.5.
            remoteMediaClient.setStreamVolume(volume / 100.0);
        }
    }

    /**
     * Called from the one-shot status callback in loadItem.
     */
    public static void onStatusReady(CastProvider castProvider, RemoteMediaClient remoteMediaClient) {
        castProvider.loadMedia(remoteMediaClient);
    }

    /**
     * A deferred seek that runs on the handler. It is created by seek(), and its target position
     * in seconds is fixed at construction.
     */
    public final class SeekTask implements Runnable {
        public final double seekPosition;

        public SeekTask(double seekPosition) {
            this.seekPosition = seekPosition;
        }

        @Override
        public void run() {
            RemoteMediaClient remoteMediaClient = getRemoteMediaClient(CastProvider.this);

            if (remoteMediaClient != null && remoteMediaClient.hasMediaSession()) {
                // Scaling happens before the cast to long, so the fractional part is kept: a
                // seek to 12.7 s is sent as 12700 ms.
                long scaledSeekPosition = (long) (seekPosition * 1000);
                // The seek asks the receiver to resume playing afterwards, whatever the state was
                // before.
                PendingResult<RemoteMediaClient.MediaChannelResult> seekPendingResult = remoteMediaClient.seek(new MediaSeekOptions.Builder()
                        .setPosition(scaledSeekPosition)
                        .setResumeState(MediaSeekOptions.RESUME_STATE_PLAY)
                        .build());

                // The receiver's reply arrives later, through onSeekResult.
                seekPendingResult.addStatusListener(this::onSeekResult);
            }
        }

        public void onSeekResult(Status status) {
            // The seeking flag is cleared on failure as well as success. Only a successful seek
            // fires triggerSeeked in the page.
            getMediaController(CastProvider.this).seeking = false;
            if (status.isSuccess()) {
                JsBridge jsBridge = getJsBridge(CastProvider.this);
                String appendTriggerEvent = "triggerSeeked();";
                jsBridge.scriptEvaluator.evaluate("playerInstance.plugins.casting." + appendTriggerEvent, true, true);
            }
        }
    }

    private void stopCast() {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }
        if (remoteMediaClient.hasMediaSession()) {
            remoteMediaClient.stop();
        }
    }

    /**
     * Unlike the other commands, this one runs on the caller's thread rather than being posted to
     * the handler. It also skips the media-session check.
     */
    public void setPlaybackRate(float rate) {
        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        RemoteMediaClient remoteMediaClient = castSession != null ? castSession.getRemoteMediaClient() : null;
        if (remoteMediaClient == null) {
            return;
        }

        // The page is notified only after the receiver confirms the new rate.
        remoteMediaClient.setPlaybackRate(rate).addStatusListener(status -> onPlaybackRateSet(rate, status));
    }

    /**
     * Notifies the web player of the new playback rate once the cast device applied it.
     * @param rate The playback rate that was set
     * @param status The status of the request
     */
    public void onPlaybackRateSet(float rate, Status status) {
        if (status.isSuccess()) {
            JsBridge jsBridge = getJsBridge(CastProvider.this);
            // The float is put straight into the script text, so a rate of 1.5 produces
            // triggerPlaybackRateChanged(1.5);.
            String appendTriggerPlaybackRateChanged = "triggerPlaybackRateChanged(" + rate + ");";
            jsBridge.scriptEvaluator.evaluate("playerInstance.plugins.casting." + appendTriggerPlaybackRateChanged, true, true);
        }
    }

    /**
     * Static accessors that let SeekTask reach the outer instance's bridge, controller and current
     * remote client.
     */
    public static JsBridge getJsBridge(CastProvider castProvider) {
        return castProvider.jsBridge;
    }

    public static CastPlayback getMediaController(CastProvider castProvider) {
        return castProvider.mediaController;
    }

    public static RemoteMediaClient getRemoteMediaClient(CastProvider castProvider) {
        CastSession currentCastSession = castProvider.castContext.getSessionManager().getCurrentCastSession();
        return currentCastSession != null ? currentCastSession.getRemoteMediaClient() : null;
    }

    /**
     * Builds the custom data attached to the Cast media: the item's own JSON, with "sources"
     * rewritten from its typed MediaSource list.
     */
    public static JSONObject toJson(PlaylistItem playlistItem) {
        JSONObject playlistItemJson;
        // A null json field becomes the string "null", which fails to parse, so the result starts
        // as an empty object.
        try {
            // Start from the item's own JSON representation.
            playlistItemJson = new JSONObject(String.valueOf(playlistItem.json));
        } catch (JSONException e) {
            playlistItemJson = new JSONObject();
        }

        JSONArray sourceArray = new JSONArray();
        MediaSourceParser source = new MediaSourceParser();
        if (playlistItem.sources != null) {
            List<MediaSource> sources = playlistItem.getSources();
            for (MediaSource mediaSource : sources) {
                // Sources without a type are left out of the rewritten array.
                if (mediaSource.getType() != null) {
                    JSONObject sourceJson = source.toJson(mediaSource);
                    sourceArray.put(sourceJson);
                }
            }
            // "sources" is replaced only when at least one typed source remains; otherwise the
            // original JSON's value is kept.
            if (sourceArray.length() > 0) {
                try {
                    playlistItemJson.put("sources", sourceArray);
                } catch (JSONException ignored) {
                }
            }
        }
        return playlistItemJson;
    }
}
