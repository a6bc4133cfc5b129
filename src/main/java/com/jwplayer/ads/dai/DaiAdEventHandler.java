/*
 * Turns IMA DAI ad events into player ad reports through the base IMA handler's event reporter.
 * handleAdEvent stores the latest content progress first, so getPosition can classify the current
 * pod against the content duration. Two flags carry state between events: progressTracking decides
 * whether AD_PROGRESS is reported, and clickedThrough makes the next pause and resume carry the
 * click-through reason.
 */
package com.jwplayer.ads.dai;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdProgressInfo;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.jwplayer.ads.ImaAdEventHandler;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.PlayReason;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.plugins.PluginServices;

import java.util.Locale;
import java.util.Map;

public final class DaiAdEventHandler extends ImaAdEventHandler {
    public final String adPositionKey = "adposition";
    /**
     * Cleared on PAUSED and set on RESUMED. The controller also switches it on lifecycle pause and
     * resume.
     */
    public boolean progressTracking = true;
    /**
     * Set by CLICKED. It stays set through PAUSED and is cleared by the next RESUMED.
     */
    public boolean clickedThrough = false;

    public DaiAdEventHandler(PluginServices callbacks) {
        super(callbacks);
        this.label = "";
    }

    @Override
    public String getPosition(AdPodInfo podInfo) {
        double timeOffset = podInfo.getTimeOffset();
        if (timeOffset == 0.0) {
            return AdPosition.PRE.toString().toLowerCase(Locale.US);
        } else if (timeOffset + podInfo.getMaxDuration() >= this.contentProgress.getDuration() || timeOffset == -1.0) {
            return AdPosition.POST.toString().toLowerCase(Locale.US);
        } else {
            return AdPosition.MID.toString().toLowerCase(Locale.US);
        }
    }

    @Override
    public String buildAdJson(Ad googleAd, Map adData) {
        // Every ad JSON built by this handler is tagged with the IMA_DAI client before the base
        // class builds it.
        this.adClient = "IMA_DAI";
        return super.buildAdJson(googleAd, adData);
    }

    public final void handleAdEvent(AdEvent adEvent, VideoProgressUpdate adTimings, StreamManager adsManager, Map customData) {
        AdEvent.AdEventType adEventType = adEvent.getType();
        Ad googleAd = adEvent.getAd();
        // Stored before the switch so position checks for this event use this event's progress
        // snapshot.
        this.contentProgress = adTimings;
        switch (adEventType) {
            case AD_PROGRESS:
                // While tracking is off, between a pause and a resume, progress events are
                // ignored. The stream manager must be non-null for this branch.
                if (this.progressTracking) {
                    AdProgressInfo adProgress = adsManager.getAdProgressInfo();
                    onAdProgress(adProgress.getCurrentTime(), adProgress.getDuration());
                }
                break;
            case COMPLETED:
                this.eventReporter.onComplete(buildAdJson(googleAd, null));
                break;
            case CLICKED:
                this.clickedThrough = true;
                this.eventReporter.onClick(buildAdJson(googleAd, null));
                break;
            case SKIPPED:
                this.eventReporter.onSkipped(buildAdJson(googleAd, null));
                break;
            case STARTED:
                onAdStarted(googleAd);
                onAdPlay(googleAd, PlayReason.EXTERNAL);
                break;
            case PAUSED:
                // A pause after a click is reported as click-through. The flag is kept so the
                // matching resume can report it too.
                PauseReason pauseReason = clickedThrough ? PauseReason.CLICK_THROUGH : PauseReason.EXTERNAL;
                progressTracking = false;
                onAdPause(googleAd, pauseReason);
                break;
            case RESUMED:
                progressTracking = true;
                PlayReason playReason;
                if (clickedThrough) {
                    playReason = PlayReason.CLICK_THROUGH;
                    clickedThrough = false;
                } else {
                    playReason = PlayReason.EXTERNAL;
                }
                onAdPlay(googleAd, playReason);
                break;
            case AD_BREAK_STARTED:
                // Only ad break start and end use the pre, mid or post custom data built by the
                // controller. Event types not listed are ignored.
                this.eventReporter.onAdBreakStart(buildAdJson(googleAd, customData));
                break;
            case AD_BREAK_ENDED:
                this.eventReporter.onAdBreakEnd(buildAdJson(googleAd, customData));
                break;
        }
    }
}
