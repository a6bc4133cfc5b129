/*
 * Loads WebVTT chapter cues for each playlist item and publishes, through LiveData, the chapter
 * whose time range holds the playback position. A new playlist item cancels pending requests
 * tagged with this instance and clears the list. Each chapters track is then fetched over the
 * network with Volley, or read from the cache or the app's assets, and parsed into `chapters`.
 * Time and seek events call updateActiveCue, which keeps `currentCue` until the position leaves
 * its range and then scans the list again. Config events and load errors clear everything. Because
 * `setValue` is used throughout, callbacks must run on the main thread.
 */
package com.jwplayer.ui.chapters;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.events.core.config.PlayerConfigEvents;
import com.jwplayer.network.requests.UrlBuilder;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SeekEvent;
import com.jwplayer.pub.api.events.TimeEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.ui.models.VttCue;
import com.jwplayer.ui.util.CaptionSourceResolver;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.event.bridge.types.PlaylistEventType;
import com.longtailvideo.jwplayer.event.bridge.types.SeekEventType;
import com.longtailvideo.jwplayer.event.bridge.types.SetupEventType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Manages chapter data changes over time
 */
public final class ChapterManager implements PlayerConfigEvents.PlayerConfigListener, VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSeekListener, VideoPlayerEvents.OnTimeListener {

    /**
     * Set true once a cue matches the position. resetChapters sets it from whether the list is
     * non-empty.
     */
    public MutableLiveData<Boolean> hasChapters = new MutableLiveData<>(false);
    /**
     * Text of the matched cue, or empty when no cue covers the position.
     */
    public MutableLiveData<String> chapterText = new MutableLiveData<>("");
    /**
     * Parsed cues; always replaced as a whole list, never edited in place.
     */
    @VisibleForTesting
    public MutableLiveData<List<VttCue>> chapters = new MutableLiveData<>(Collections.emptyList());
    @VisibleForTesting
    public WebvttChapterParser parser;
    @VisibleForTesting
    public RequestQueue requestQueue;
    /**
     * Last matched cue, cached so updateActiveCue skips the scan while the position stays inside
     * its inclusive range.
     */
    @VisibleForTesting
    public VttCue currentCue;
    public PlaylistDispatcher playlistEvents;
    public SeekDispatcher timeEvents;
    public PlayerSetupDispatcher setupEvents;
    public final UrlBuilder chapterUrlBuilder;
    public final CaptionSourceResolver captionSourceResolver;

    public ChapterManager(@NonNull final RequestQueue requestQueue,
                   @NonNull final PlaylistDispatcher playlistEvents,
                   @NonNull final SeekDispatcher timeEvents,
                   @NonNull final PlayerSetupDispatcher setupEvents,
                   @NonNull final WebvttChapterParser parser,
                   @NonNull final UrlBuilder chapterUrlBuilder,
                   @NonNull final CaptionSourceResolver captionSourceResolver) {
        this.requestQueue = requestQueue;
        this.playlistEvents = playlistEvents;
        this.timeEvents = timeEvents;
        this.setupEvents = setupEvents;;
        this.parser = parser;
        this.chapterUrlBuilder = chapterUrlBuilder;
        this.captionSourceResolver = captionSourceResolver;

        this.playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        this.timeEvents.addListener(SeekEventType.TIME, this);
        this.timeEvents.addListener(SeekEventType.SEEK, this);
        setupEvents.addListener(SetupEventType.SETUP, this);

        // An empty list is set before resetChapters so that hasChapters starts as false.
        chapters.setValue(new ArrayList<>());
        resetChapters();
    }

    /**
     * Clears the list on a failed load so chapters from an earlier item are not shown.
     */
    private void onChapterError(@NonNull VolleyError error) {
        Log.e("JWPlayer", "Error loading chapter data: " + error.getLocalizedMessage());
        chapters.setValue(new ArrayList<>());
        resetChapters();
    }

    /**
     * Only replaces the list; chapterText and hasChapters change on the next time or seek event.
     * With several chapter tracks, each result replaces the one before it.
     */
    private void  parseChapters(@NonNull String responseString) {
        List<VttCue> responseList = parser.parseCues(responseString.getBytes(StandardCharsets.UTF_8));
        chapters.setValue(responseList);
    }

    @Override
    public final void onTime(@NonNull TimeEvent timeEvent) {
        updateActiveCue(timeEvent.getPosition());
    }

    @Override
    public final void onSeek(@NonNull SeekEvent seekEvent) {
        // Uses the seek's target offset, so the label follows where playback is going rather than
        // where it was.
        updateActiveCue(seekEvent.getOffset());
    }

    @Override
    public final void onPlayerConfig(@NonNull PlayerConfigEvent playerConfigEvent) {
        chapters.setValue(new ArrayList<>());
        resetChapters();
    }

    @Override
    public final void onPlaylistItem(@NonNull PlaylistItemEvent playlistItemEvent) {
        // Drops requests tagged at the setTag call, so a slow response for the previous item
        // cannot overwrite this item's chapters.
        requestQueue.cancelAll(this);
        chapters.setValue(new ArrayList<>());
        resetChapters();

        for (Caption track : playlistItemEvent.getPlaylistItem().getTracks()) {
            // Load chapters in the correct format
            if (track.getKind() == CaptionType.CHAPTERS && track.getFile() != null) {
                // External sources load asynchronously through Volley. Cache and asset sources are
                // parsed at once on this thread.
                if (CaptionSourceResolver.getSourceType(track.getFile()) == CaptionSourceResolver.CaptionSourceType.EXTERNAL) {
                    String url = chapterUrlBuilder.build(track.getFile());

                    StringRequest stringRequest = new StringRequest(
                            Request.Method.GET, url,
                            response -> parseChapters(response),
                            error -> onChapterError(error));

                    // The tag is what lets cancelAll in onPlaylistItem find this request.
                    stringRequest.setTag(this);
                    requestQueue.add(stringRequest);
                } else {
                    // Read chapters from the cache or the app's assets
                    String text = track.getFile();
                    if (CaptionSourceResolver.getSourceType(text) == CaptionSourceResolver.CaptionSourceType.CACHE) {
                        parseChapters(CaptionSourceResolver.readCachedFile(text.replace("file://", "")));
                    } else {
                        parseChapters(captionSourceResolver.readAsset(text.replace("asset:///", "")));
                    }
                }
            }
        }
    }

    /**
     * Both bounds are inclusive and the first matching cue in list order wins. With cues 0–30 and
     * 30–60 and currentCue 0–30, time 30 keeps 0–30 because 30 is not greater than its end, while
     * time 45 scans and selects 30–60. If the position falls in a gap, resetChapters clears the
     * text but hasChapters stays true because the list is non-empty. An empty list leaves
     * everything unchanged.
     */
    private void  updateActiveCue(final double time) {
        List<VttCue> chapterList = chapters.getValue();
        //Check if chapters file is empty
        boolean chaptersExist = !(chapterList == null || chapterList.isEmpty());
        //Check if the cue has ended
        boolean shouldUpdateCue = currentCue == null || time > currentCue.getEndTime() || time < currentCue.getStartTime();

        if (chaptersExist && shouldUpdateCue) {
            for (VttCue cue : chapterList) {
                if ((time >= cue.getStartTime() && time <= cue.getEndTime())) {
                    currentCue = cue;
                    chapterText.setValue(cue.getText());
                    hasChapters.setValue(true);
                    return;
                }
            }
            //No cue matching the specified position was found, and therefore there is no chapter to display
            resetChapters();
        }
    }

    /**
     * hasChapters is taken from the current list, so callers that clear chapters must set the
     * empty list first.
     */
    private void resetChapters() {
        currentCue = null;
        chapterText.setValue("");
        List<VttCue> list = chapters.getValue();
        hasChapters.setValue(list == null || list.isEmpty() ? false : true);
    }
}
