package com.longtailvideo.jwplayer.download.tracking;

import android.os.CountDownTimer;

import androidx.media3.exoplayer.offline.Download;

import com.jwplayer.pub.api.offline.MediaDownloadResultListener;

/**
 * Timer started while a download is in progress; it stops itself on the first tick.
 */
public final class DownloadProgressTimer extends CountDownTimer {

    public Download download;

    /**
     * Constructor
     * @param download The target download file.
     * @param mediaDownloadResultListener The listener to notify about download state; not stored.
     */
    public DownloadProgressTimer(Download download, MediaDownloadResultListener mediaDownloadResultListener) {
        // Long.MAX_VALUE as the total time means onFinish is effectively never reached. The 500 ms
        // interval sets when the first onTick fires.
        super(Long.MAX_VALUE, 500L);
        this.download = download;
    }

    @Override
    public final void onFinish() {
        download = null;
    }

    @Override
    public final void onTick(long timeRemaining) {
        // The first tick cancels the timer and drops the download reference, so at most one tick
        // is ever handled.
        cancel();
        download = null;
    }

}
