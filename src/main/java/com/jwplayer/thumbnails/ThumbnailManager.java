/*
 * Loads preview thumbnails for playlist items. On each item it fetches the thumbnails WebVTT track
 * through Volley and parses it with WebVttParser into time-ranged cues. It then downloads each
 * distinct image once into a bitmap map keyed by URL. getThumbnail maps a time to a cue and
 * returns either the whole image or a cropped region of it. The thumbnailBitmaps map instance
 * doubles as a generation marker: each asynchronous response compares the map it captured with the
 * current one and is dropped once a newer item has replaced it.
 */
package com.jwplayer.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnPlaylistItemListener;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.setup.RequestQueueProvider;
import com.longtailvideo.jwplayer.event.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.events.bus.types.PlaylistEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ThumbnailManager implements VideoPlayerEvents$OnPlaylistItemListener {

    public final Context context;

    public final PlaylistDispatcher events;

    public final RequestQueueProvider requestQueues;

    public final WebVttParser vttParser;

    /**
     * Cues for the current item, replaced as a whole by onVttLoaded; the list is empty until the
     * track arrives.
     */
    public List<ThumbnailCue> cues = new ArrayList<>();

    /**
     * URL of the last thumbnails track found for the current item, or null when the item has none.
     */
    public String currentVttUrl;

    /**
     * Downloaded images keyed by resolved URL. Because each item gets a fresh map, the map also
     * identifies which item a response belongs to.
     */
    public HashMap<String, Bitmap> thumbnailBitmaps = new HashMap<>();

    public ThumbnailManager(Context context, PlaylistDispatcher playlistDispatcher, RequestQueueProvider requestQueueProvider, WebVttParser webVttParser) {
        this.context = context;
        this.events = playlistDispatcher;
        this.requestQueues = requestQueueProvider;
        this.vttParser = webVttParser;
        playlistDispatcher.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
    }

    @Override
    public final void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        List<Caption> captions = playlistItemEvent.c().w();
        // Bitmaps and cues of the previous item are dropped before the new track is requested.
        this.thumbnailBitmaps = new HashMap<>();
        this.cues = new ArrayList<>();
        this.currentVttUrl = null;
        // This captured reference is compared inside the response lambda, so a track that arrives
        // after the next item has started is ignored.
        HashMap<String, Bitmap> bitmaps = this.thumbnailBitmaps;
        for (Caption caption : captions) {
            // Every caption whose j() is THUMBNAILS triggers a request. currentVttUrl ends up
            // holding the last one, which onVttLoaded uses to resolve relative image names.
            if (caption.j() == CaptionType.THUMBNAILS) {
                this.currentVttUrl = caption.i();
                RequestQueueProvider.getRequestQueue(this.context).add(new StringRequest(0, this.currentVttUrl, vttData -> {
                    if (bitmaps == this.thumbnailBitmaps) {
                        onVttLoaded(vttData);
                    }
                }, this::onVttError));
            }
        }
    }

    /**
     * Returns the first cue whose inclusive range contains time and whose image has already
     * arrived. Cues with pending images are skipped, and null means nothing matched.
     */
    public final Bitmap getThumbnail(double time) {
        for (ThumbnailCue next : this.cues) {
            if (time >= next.startTime && time <= next.endTime && this.thumbnailBitmaps.containsKey(next.url)) {
                Bitmap bitmap = this.thumbnailBitmaps.get(next.url);
                CropRect cropRect = next.crop;
                if (cropRect == null) {
                    return bitmap;
                }
                // Example: a 200x100 sprite accepts a crop with x=100, y=0, width=100 and
                // height=100, but width=101 runs past the right edge and returns null instead of
                // reaching createBitmap.
                if (!isWithinBitmap(bitmap, cropRect)) {
                    return null;
                }
                return Bitmap.createBitmap(bitmap, cropRect.x, cropRect.y, cropRect.width, cropRect.height);
            }
        }
        return null;
    }

    /**
     * Comparing width with the bitmap width minus x, rather than adding x to width, keeps the
     * check free of int overflow.
     */
    private static boolean isWithinBitmap(Bitmap bitmap, CropRect cropRect) {
        return bitmap != null
                && cropRect.x >= 0 && cropRect.y >= 0
                && cropRect.width > 0 && cropRect.height > 0
                && cropRect.x < bitmap.getWidth() && cropRect.y < bitmap.getHeight()
                && cropRect.width <= bitmap.getWidth() - cropRect.x
                && cropRect.height <= bitmap.getHeight() - cropRect.y;
    }

    public final void onVttLoaded(String vttData) {
        String vttUrl = this.currentVttUrl;
        ArrayList parsedCues = new ArrayList();
        // Relative image names resolve against currentVttUrl as it stands when the response is
        // handled.
        WebVttParser.parseCues(vttData, vttUrl, parsedCues);
        this.cues = parsedCues;
        ArrayList imageUrls = new ArrayList();
        for (ThumbnailCue next : this.cues) {
            // Duplicates are removed so that a sprite shared by many cues is requested only once.
            if (!imageUrls.contains(next.url)) {
                imageUrls.add(next.url);
            }
        }
        // Same generation check as for the track: images that arrive after a newer item has
        // started are discarded.
        HashMap<String, Bitmap> bitmaps = this.thumbnailBitmaps;
        Iterator it = imageUrls.iterator();
        while (it.hasNext()) {
            String imageUrl = (String) it.next();
            // A maximum width and height of 0 ask Volley to decode the image at full size.
            RequestQueueProvider.getRequestQueue(this.context).add(new ImageRequest(imageUrl, bitmap -> {
                if (bitmaps == this.thumbnailBitmaps) {
                    storeBitmap(imageUrl, bitmap);
                }
            }, 0, 0, ImageView.ScaleType.CENTER, (Bitmap.Config) null, error -> onImageError(imageUrl, error)));
        }
    }

    public final void onVttError(VolleyError volleyError) {
        // Only logs the failure; nothing is retried.
        Log.e("JWPlayer", "Error loading webVttData for: " + this.currentVttUrl);
    }

    public final void storeBitmap(String url, Bitmap bitmap) {
        this.thumbnailBitmaps.put(url, bitmap);
    }

    public final void onImageError(String url, VolleyError volleyError) {
        // Only logs the failure. Because no bitmap is stored for this URL, getThumbnail skips
        // every cue that points at it.
        Log.e("JWPlayer", "Error requesting image for thumbnails from url: ".concat(String.valueOf(url)));
    }
}
