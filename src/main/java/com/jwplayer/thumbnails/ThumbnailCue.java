/*
 * Mutable cue that holds a time range in seconds, an image URL and an optional crop; a null crop
 * means the whole image is used.
 */
package com.jwplayer.thumbnails;

public final class ThumbnailCue {
    public CropRect crop;
    public double endTime;
    public double startTime;
    public String url;

    public ThumbnailCue(double startTime, double endTime, CropRect crop, String url) {
        this.crop = crop;
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
    }
}
