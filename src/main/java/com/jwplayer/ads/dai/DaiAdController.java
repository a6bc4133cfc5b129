/*
 * Connects the IMA DAI SDK to the player. It builds an ads loader and a stream display container,
 * takes the stream manager once a stream request loads, and passes SDK ad events and errors to
 * DaiAdEventHandler. Before ad events are handed on, repeated play-state events are dropped, break
 * start and end set adBreakActive, and events without an ad get a pre, mid or post tag worked out
 * from the cue points and the latest time event. Lifecycle pause and resume feed the same state.
 * release tears down the loader, stream manager, listeners and adapter registration together.
 */
package com.jwplayer.ads.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.lifecycle.DestroyObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.PauseObserver;
import com.jwplayer.lifecycle.ResumeObserver;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.events.FirstFrameEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.markers.CueMarker;
import com.longtailvideo.jwplayer.core.PlaylistController;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks from the IMA loader and stream manager, the lifecycle dispatcher and three
 * player event dispatchers. These callbacks share adBreakActive, lastAdEvent and timeEvent.
 */
public final class DaiAdController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, ResumeObserver, PauseObserver, DestroyObserver, VideoPlayerEvents.OnFirstFrameListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnTimeListener {
    public final DaiAdEventHandler adEventHandler;
    public final String adTagParameters;
    public final ViewGroup adContainer;
    public final Context context;
    /**
     * Key under which the pre, mid or post tag is stored in the custom data map sent along with ad
     * events.
     */
    public final String adPositionKey = "adposition";
    public final EventDispatcher firstFrameEvents;
    public final EventDispatcher playlistItemEvents;
    public final EventDispatcher timeEvents;
    public StreamDisplayContainer adDisplayContainer;
    public AdsLoader adsLoader;
    public ImaSdkSettings sdkSettings;
    public final ImaSdkFactory sdkFactory;
    public ImaStreamPlayerAdapter videoStreamPlayer;
    public AdLogger logger;
    public StreamManager streamManager;
    public List overlayViews;
    /**
     * Set to true on AD_BREAK_STARTED and to false on AD_BREAK_ENDED and on release. onPause and
     * onResume do nothing while it is false.
     */
    public boolean adBreakActive = false;
    public PlaylistController player;
    /**
     * Latest player time event. It is only used to find the cue point that contains the current
     * position.
     */
    public TimeEvent timeEvent;
    /**
     * Last event that passed the filter in onAdEvent, AD_PROGRESS excluded. It is null before the
     * first event and after release, and no event is dropped while it is null.
     */
    public AdEvent lastAdEvent = null;
    /**
     * Set for each stream request. onAdError calls it once with the fallback URL and then clears
     * it, so later errors report nothing more.
     */
    public StreamUrlCallback fallbackCallback;
    public String fallbackUrl;

    public DaiAdController(Context context, LifecycleEventDispatcher lifecycleEventDispatcher, ImaStreamPlayerAdapter videoStreamPlayer, AdLogger logger, PlaylistController player, EventDispatcher firstFrameEvents, EventDispatcher playlistItemEvents, EventDispatcher timeEvents, ViewGroup adContainer, List overlayViews, ImaSdkSettings sdkSettings, DaiAdEventHandler adEventHandler, ImaSdkFactory sdkFactory) {
        this.adTagParameters = "";
        this.context = context;
        this.player = player;
        this.firstFrameEvents = firstFrameEvents;
        this.playlistItemEvents = playlistItemEvents;
        this.timeEvents = timeEvents;
        this.adContainer = adContainer;
        this.sdkSettings = sdkSettings;
        this.sdkFactory = sdkFactory;
        this.videoStreamPlayer = videoStreamPlayer;
        this.logger = logger;
        // overlayViews is still unassigned when this runs, so no overlay views are registered at
        // construction. They are registered on later calls, such as the one requestStream makes.
        configureAdsLoader();
        this.adEventHandler = adEventHandler;
        this.overlayViews = overlayViews;
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
        // The constructor registers for the playlist item, first frame and time events here.
        // requestStream and unregisterListeners add and remove the same three.
        this.registerListeners();
    }

    /**
     * Returns the start and end of the cue point before the given stream time as a JSON string. It
     * returns an empty string if no stream manager has loaded yet, if there is no earlier cue
     * point, or if that cue point has already played. If a put fails, the partly filled object is
     * still returned.
     */
    public String getPreviousCuePointJson(int timeInMs) {
        if (this.streamManager == null) {
            return "";
        }
        CuePoint cuePoint = this.streamManager.getPreviousCuePointForStreamTime((double)timeInMs);
        if (cuePoint != null && !cuePoint.isPlayed()) {
            JSONObject eventCuePointJson = new JSONObject();
            try {
                eventCuePointJson.put("start", cuePoint.getStartTime());
                eventCuePointJson.put("end", cuePoint.getEndTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return eventCuePointJson.toString();
        }
        return "";
    }

    /**
     * Can be called more than once. Each call creates a new display container and a new ads loader
     * and replaces the stored references, so listeners must be attached to the current adsLoader
     * after every call.
     */
    public void configureAdsLoader() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
            // The language is the device locale in lower case, so en_US becomes "en_us". Fresh
            // settings always get it; supplied settings get it only if their language is null or
            // empty.
            sdkSettings.setLanguage(context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
        }
        if (sdkSettings.getLanguage() == null || sdkSettings.getLanguage().isEmpty()) {
            sdkSettings.setLanguage(context.getResources().getConfiguration().locale.toString().toLowerCase(Locale.US));
        }
        sdkSettings.setPlayerType("DAISamplePlayer");
        adDisplayContainer = sdkFactory.createStreamDisplayContainer();
        adDisplayContainer.setVideoStreamPlayer(videoStreamPlayer);
        adDisplayContainer.setAdContainer(adContainer);
        if (overlayViews != null) {
            // The list is cast without a check, so any element that is not a View throws a
            // ClassCastException here.
            for (View view : (List<View>) overlayViews) {
                adDisplayContainer.registerVideoControlsOverlay(view);
            }
        }
        adsLoader = sdkFactory.createAdsLoader(context, sdkSettings, adDisplayContainer);
    }

    /**
     * Tears everything down in order: the loader first gets contentComplete, then loses its
     * listeners and is released. The stream manager is destroyed after that, and player listeners
     * and the adapter's registry entry go last. Fields are nulled, so a repeated call skips the
     * loader and stream manager steps.
     */
    public void release() {
        this.adBreakActive = false;
        if (adsLoader != null) {
            adsLoader.contentComplete();
            adsLoader.removeAdErrorListener(this);
            adsLoader.removeAdsLoadedListener(this);
            adsLoader.release();
            adsLoader = null;
        }
        if (streamManager != null) {
            streamManager.destroy();
            streamManager = null;
        }
        unregisterListeners();
        if (videoStreamPlayer != null) {
            videoStreamPlayer.playerRegistry.unregister(videoStreamPlayer);
        }
        // Clearing the last event lets the first event of a later session pass the repeat filter.
        lastAdEvent = null;
    }

    public void registerListeners() {
        playlistItemEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameEvents.addListener(CorePlayEventType.FIRST_FRAME, this);
        timeEvents.addListener(SeekEventType.TIME, this);
    }

    public void unregisterListeners() {
        playlistItemEvents.removeListener(PlaylistEventType.PLAYLIST_ITEM, this);
        firstFrameEvents.removeListener(CorePlayEventType.FIRST_FRAME, this);
        timeEvents.removeListener(SeekEventType.TIME, this);
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        adEventHandler.handleAdError(adErrorEvent);

        String errorMessage = String.format("Error: %s\n", adErrorEvent.getError().getMessage());
        if (logger != null) {
            logger.log(errorMessage);
        }
        if (logger != null) {
            logger.log("Playing fallback Url\n");
        }
        // Fall back to the content URL.
        if (fallbackCallback != null) {
            fallbackCallback.onStreamUrl(new StreamUrlResult(fallbackUrl, false, -1));
            fallbackCallback = null;
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // The content progress is read before filtering, so it is taken even for events that are
        // then dropped.
        VideoProgressUpdate progressUpdate = adDisplayContainer.getVideoStreamPlayer().getContentProgress();
        // Drop repeated play-state events.
        if (lastAdEvent == null || (adEvent.getType() != AdEvent.AdEventType.PAUSED &&
                adEvent.getType() != AdEvent.AdEventType.RESUMED && adEvent.getType() != AdEvent.AdEventType.STARTED)) {
            // Do nothing
        } else if (adEvent.getType() == lastAdEvent.getType()) {
            return;
        } else if ((adEvent.getType() == AdEvent.AdEventType.STARTED || adEvent.getType() == AdEvent.AdEventType.RESUMED)
                && (lastAdEvent.getType() == AdEvent.AdEventType.STARTED || lastAdEvent.getType() == AdEvent.AdEventType.RESUMED)) {
            return;
        }
        switch (adEvent.getType()) {
            case CLICKED:
                // A click pauses the player with the click-through reason. The handler then marks
                // the click, so the next RESUMED is reported as click-through.
                player.pause(PauseReason.CLICK_THROUGH);
                break;
            case AD_BREAK_STARTED:
                adBreakActive = true;
                break;
            case AD_BREAK_ENDED:
                adBreakActive = false;
                break;
            default:
                break;
        }
        Map customData = null;
        // A position tag is computed only for events that carry no ad and only after a time event
        // has arrived. Otherwise customData stays null.
        if (adEvent.getAd() == null && timeEvent != null) {
            // This assumes a stream manager has loaded, since events only arrive from one after
            // onAdsManagerLoaded.
            List<CuePoint> CuePointList = streamManager.getCuePoints();
            Map<String, String> customDataHolder = new HashMap<>();
            if (!CuePointList.isEmpty()) {
                CuePoint foundCuePoint = null;
                // Finds the first cue point whose range, truncated to whole numbers, contains the
                // truncated position. For cues 0–30, 300–330 and 900–930 at position 310.4, the
                // cue found is 300–330. If no cue contains the position, no tag is set.
                int currentTime = (int)timeEvent.getPosition();
                for (CuePoint cuePoint : CuePointList) {
                    int cuePointStartTime = (int)cuePoint.getStartTime();
                    int cuePointEndTime = (int)cuePoint.getEndTime();
                    if (currentTime < cuePointStartTime || currentTime > cuePointEndTime) {
                        continue;
                    }
                    foundCuePoint = cuePoint;
                    break;
                }
                if (foundCuePoint != null) {
                    int cuePointStartTime = (int)foundCuePoint.getStartTime();
                    CuePoint lastCuePoint = CuePointList.get(CuePointList.size() - 1);
                    // A cue starting at 0 is tagged pre, and a cue starting inside the last cue's
                    // range is tagged post. Any other cue is tagged mid, so the 300–330 cue in the
                    // example is mid.
                    if (cuePointStartTime == 0) {
                        customDataHolder.put(adPositionKey, "pre");
                    } else if (cuePointStartTime >= (int)lastCuePoint.getStartTime() &&
                            cuePointStartTime <= (int)lastCuePoint.getEndTime()) {
                        customDataHolder.put(adPositionKey, "post");
                    } else {
                        customDataHolder.put(adPositionKey, "mid");
                    }
                    customData = customDataHolder;
                }
            } else {
                // With no cue points at all, the event is tagged pre.
                customDataHolder.put(adPositionKey, "pre");
                customData = customDataHolder;
            }
        }
        adEventHandler.handleAdEvent(adEvent, progressUpdate, streamManager, customData);
        if (adEvent.getType() == AdEvent.AdEventType.CUEPOINTS_CHANGED && player != null) {
            // When the cue points change, the player's ad markers are rebuilt from the full
            // current list.
            updateCueMarkers(player, streamManager.getCuePoints());
        }
        // AD_PROGRESS is not recorded, so progress events between PAUSED and a repeated PAUSED do
        // not let the repeat through.
        if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
            lastAdEvent = adEvent;
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        streamManager = adsManagerLoadedEvent.getStreamManager();
        streamManager.addAdErrorListener(this);
        streamManager.addAdEventListener(this);
        streamManager.init();
    }

    @Override
    public void onDestroy() {
        this.release();
    }

    @Override
    public void onResume() {
        if (this.adEventHandler != null &&
                this.videoStreamPlayer != null &&
                adBreakActive) {
            videoStreamPlayer.playbackController.play();
            videoStreamPlayer.adPlaybackState.setPlaying(true);
            onAdEvent(new AdEvent() {
                @Override
                public AdEventType getType() {
                    return AdEvent.AdEventType.RESUMED;
                }

                @Override
                public Ad getAd() {
                    // The current ad is read from the stream manager when the event is handled,
                    // not when it is created.
                    return streamManager.getCurrentAd();
                }

                @Override
                public Map getAdData() {
                    return null;
                }
            });
            adEventHandler.progressTracking = true;
        }
    }

    @Override
    public void onPause() {
        // Acts only during an active ad break. Progress tracking is stopped first, and then a
        // synthetic PAUSED goes through onAdEvent. A PAUSED directly after another PAUSED is
        // dropped.
        if (this.adEventHandler != null &&
                this.videoStreamPlayer != null &&
                adBreakActive) {
            adEventHandler.progressTracking = false;
            onAdEvent(new AdEvent() {
                @Override
                public AdEventType getType() {
                    return AdEvent.AdEventType.PAUSED;
                }

                @Override
                public Ad getAd() {
                    return streamManager.getCurrentAd();
                }

                @Override
                public Map getAdData() {
                    return null;
                }
            });
        }
    }

    @Override
    public void onTime(TimeEvent timeEvent) {
        // Only the latest event is kept; onAdEvent reads its position.
        this.timeEvent = timeEvent;
    }

    @Override
    public void onPlaylistItem(PlaylistItemEvent event) {
        player.getPlaylistItem();
    }

    @Override
    public void onFirstFrame(FirstFrameEvent event) {
        player.getPlaylistItem();
    }

    public interface AdLogger {
        void log(String string);
    }

    public interface StreamUrlCallback {
        void onStreamUrl(StreamUrlResult streamUrlResult);
    }

    // Adds a marker for every cue point except one at the start.
    public static void updateCueMarkers(PlaylistController player, List cuePoints) {
        // A null list leaves the player unchanged. A list whose only cue starts at 0 still results
        // in an empty list being set.
        if (cuePoints != null) {
            List<CueMarker> list = new ArrayList();
            for (int cuePointId = 0; cuePointId < cuePoints.size(); ++cuePointId) {
                CuePoint cuePoint = (CuePoint) cuePoints.get(cuePointId);
                if (cuePoint.getStartTime() != 0) {
                    // The start time is written as the decimal string of the double, so 300.0
                    // becomes "300.0".
                    String cuePointStartTime = String.valueOf(cuePoint.getStartTime());
                    list.add(new CueMarker(cuePointStartTime, null, "Advertisement", "ads"));
                }
            }
            // The built marker list is handed to player.setPlaylist each time, including when it
            // is empty.
            player.setPlaylist(list);
        }
    }
}
