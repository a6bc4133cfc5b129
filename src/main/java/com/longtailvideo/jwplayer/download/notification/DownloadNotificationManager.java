/*
 * Listens to a media3 DownloadManager and posts a system notification when a download reaches the
 * completed or failed state, using icons, content intent and notification id from
 * OfflineNotificationUtil. Other state changes are ignored. It registers itself in its
 * constructor, so creating an instance is enough to start notifications.
 */
package com.longtailvideo.jwplayer.download.notification;

import android.app.Notification;
import android.content.Context;

import androidx.media3.common.util.NotificationUtil;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;

import com.jwplayer.pub.api.offline.OfflineNotificationUtil;

/**
 * Shows a notification when a download completes or fails.
 */
public final class DownloadNotificationManager implements DownloadManager.Listener {

    public final DownloadManager downloadManager;

    public final DownloadNotificationHelper notificationHelper;

    public final Context context;

    /**
     * Constructor
     *
     * @param context The application context
     * @param notificationHelper helper downloads
     * @param downloadManager Exoplayer Download Manager
     */
    public DownloadNotificationManager(Context context, DownloadNotificationHelper notificationHelper, DownloadManager downloadManager) {
        // The application context is kept instead of the one passed in, so this long-lived
        // listener does not hold on to an Activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        this.notificationHelper = notificationHelper;
        this.downloadManager = downloadManager;
        downloadManager.addListener(this);
    }

    @Override
    public final void onDownloadChanged(DownloadManager downloadManager, Download download, Exception exception) {
        Notification notification;
        // State 3 is media3's completed state and 4 its failed state.
        if (download.state == 3) {
            notification = this.notificationHelper.buildDownloadCompletedNotification(this.context, OfflineNotificationUtil.getCompletedIcon(), OfflineNotificationUtil.getContentIntent(), null);
        } else {
            // Queued, downloading, stopped, removing and restarting states return here without
            // posting anything.
            if (download.state != 4) {
                return;
            }
            notification = this.notificationHelper.buildDownloadFailedNotification(this.context, OfflineNotificationUtil.getFailedIcon(), OfflineNotificationUtil.getContentIntent(), null);
        }
        // One fixed id is used for both outcomes, so a newer completed or failed notification
        // replaces the previous one rather than adding another.
        NotificationUtil.setNotification(this.context, OfflineNotificationUtil.getNotificationId(), notification);
    }

}
