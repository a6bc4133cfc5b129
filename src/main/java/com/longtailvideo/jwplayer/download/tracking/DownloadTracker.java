package com.longtailvideo.jwplayer.download.tracking;

import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;

import com.google.common.collect.ImmutableList;
import com.jwplayer.api.offline.data.ConfigRepository;
import com.longtailvideo.jwplayer.download.config.DownloadConfig;
import com.longtailvideo.jwplayer.download.source.DownloadSourceFactory;
import com.longtailvideo.jwplayer.download.source.DownloadStatusTracker;

/**
 * This class manages the download state.
 */
public final class DownloadTracker implements DownloadManager.Listener {

    /**
     * Holds the Media3 download state values 2 (downloading) and 1 (stopped).
     */
    public static final ImmutableList PAUSED_STATES = ImmutableList.of(2, 1);

    public final DataSource.Factory dataSourceFactory;

    public final DownloadConfig configFactory;

    public final DownloadManager downloadManager;

    public final RenderersFactory renderersFactory;

    public DownloadProgressTimer progressTimer;

    public final ConfigRepository configRepository;

    public final DownloadStatusTracker statusTracker;

    public boolean downloading;

    public final DownloadSourceFactory sourceFactory;

    /**
     * Constructor; registers this tracker with the download manager.
     */
    public DownloadTracker(RenderersFactory renderersFactory, DataSource.Factory dataSourceFactory, DownloadSourceFactory sourceFactory, DownloadConfig configFactory, DownloadManager downloadManager, ConfigRepository configRepository, DownloadStatusTracker statusTracker) {
        this.renderersFactory = renderersFactory;
        this.dataSourceFactory = dataSourceFactory;
        this.sourceFactory = sourceFactory;
        this.configFactory = configFactory;
        this.downloadManager = downloadManager;
        this.configRepository = configRepository;
        this.statusTracker = statusTracker;
        // This instance receives callbacks as soon as it is constructed. Nothing in this class
        // removes the listener again.
        downloadManager.addListener(this);
    }

    // downloadManager.Listener implementation
    /**
     * @param downloadManager Download Manager
     * @param download The media source.
     * @param exception Exception thrown.
     */
    @Override
    public final void onDownloadChanged(DownloadManager downloadManager, Download download, Exception exception) {
        // These are the Media3 Download state values: 0 queued, 1 stopped, 2 downloading, 3
        // completed, 4 failed, 5 removing, 7 restarting.
        switch(download.state) {
            // Every state except downloading stops any running progress timer and
            // clears the downloading flag. The null check covers the case where no download has
            // started yet.
            case 0:
            case 1:
            case 4:
            case 5:
            case 7:
                DownloadProgressTimer downloadProgressTimer = this.progressTimer;
                if (downloadProgressTimer != null) {
                    downloadProgressTimer.cancel();
                }
                this.downloading = false;
                break;
            case 2:
                this.downloading = true;
                // A new timer is created on each downloading update and replaces the stored
                // reference. The listener argument is not kept by the timer.
                DownloadProgressTimer valueRef = new DownloadProgressTimer(download, null);
                this.progressTimer = valueRef;
                valueRef.start();
                break;
            case 3:
                String id = download.request.id;
                // A completed download stops the progress timer and clears the downloading flag.
                if (this.progressTimer != null) {
                    this.progressTimer.cancel();
                }
                this.downloading = false;
                break;
        }
    }

}
