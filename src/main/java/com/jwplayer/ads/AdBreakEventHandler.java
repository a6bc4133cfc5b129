/*
 * Reports ad events for one ad break. Every payload built here carries a fresh progress snapshot
 * and a fixed client label. The constructor hooks this handler onto the shared ImaVideoAdPlayer.
 * It also wraps content gating in an AdContentController, whose callback reports the most recently
 * started ad as interrupted. AdPodCounter counts finished or failed ads. When the count reaches
 * the expected pod size, it reports break end, resets itself and releases the content controller.
 * The expected size starts as the constructor's totalAds, and the caller may raise it later.
 */
package com.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.adevents.AdEventReporter;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.playback.AdContentController;

import java.util.Map;

public class AdBreakEventHandler extends AdEventHandler {
  /**
   * Shared with ImaAdsController, which points its adEventHandler at each new handler, so the
   * newest handler replaces this one there.
   */
  public final ImaVideoAdPlayer adProgressProvider;
  public Ad currentAd;
  /**
   * The last ad passed to onAdStarted, which is what the content controller's callback reports as
   * interrupted; it is null until the first ad starts.
   */
  public Ad pendingAd;
  public AdPosition adPosition;
  public AdPodCounter podCounter;
  public AdContentController contentController;
  /**
   * Set on a CLICKED event and cleared on the next RESUMED event, so the pause and resume reports
   * in between say click-through.
   */
  public boolean clickedThrough;

  public AdBreakEventHandler(String tag, AdEventReporter eventContext, EventDispatcher eventTracker, EventDispatcher adBreakSupplier, ImaVideoAdPlayer adProgressProvider, AdPosition adPosition, int totalAds) {
    super(eventContext);
    this.pendingAd = null;
    this.clickedThrough = false;
    this.adTag = tag;
    this.adProgressProvider = adProgressProvider;
    this.adPosition = adPosition;
    this.podCounter = new AdPodCounter(totalAds);
    this.adProgressProvider.adEventHandler = this;
    // Whenever AdContentController runs this Runnable, it reports adInterrupted with a payload
    // built for pendingAd.
    this.contentController = new AdContentController(eventTracker, adBreakSupplier, new Runnable() {
      @Override
      public final void run() {
        AdBreakEventHandler handler = AdBreakEventHandler.this;
        dispatchAd(handler, getPendingAd(handler));
      }
    });
  }

  public static AdContentController getContentController(AdBreakEventHandler handler) {
    return handler.contentController;
  }

  public static void dispatchAd(AdBreakEventHandler adBreakEventHandler, Ad pendingAd) {
    adBreakEventHandler.reporter.adInterrupted(adBreakEventHandler.buildPayload(pendingAd, null));
  }

  public static Ad getPendingAd(AdBreakEventHandler handler) {
    return handler.pendingAd;
  }

  @Override
  public final String buildPayload(Ad sdkAd, Map args) {
    // Progress is re-read on every payload build, so each event carries the ad player's position
    // at the moment it is reported.
    this.adProgress = this.adProgressProvider.getAdProgress();
    this.adClient = "GOOGIMA_SDKS";
    return super.buildPayload(sdkAd, args);
  }

  @Override
  public final String getPodPosition(AdPodInfo podInfo) {
    AdPosition position = this.adPosition;
    // An explicit position is used as is. UNKNOWN falls back to a position derived from the pod's
    // time offset, which is passed to fromOffset as a string.
    return (position == AdPosition.UNKNOWN ? AdPosition.fromOffset("" + podInfo.getTimeOffset()) : position).toString();
  }

  @Override
  public final void onAdStarted(Ad sdkAd) {
    this.pendingAd = sdkAd;
    super.onAdStarted(sdkAd);
  }

  @Override
  public final void onAdError(AdErrorEvent errorEvent) {
    super.onAdError(errorEvent);
    // A failed ad still counts toward the pod, so an error on the last expected ad ends the break;
    // the null ad gives a break-end payload with no ad.
    this.podCounter.countAd(null);
  }

  public final void setAdTag(String adTagUrl) {
    this.adTag = adTagUrl;
  }

  // Counts finished ads and ends the ad break once the whole pod is done
  public final class AdPodCounter {
    public int count = 0;
    public int totalAds;

    public AdPodCounter(int totalAds) {
      this.totalAds = totalAds;
    }

    /**
     * For example, with totalAds 3 the third call reports break end and resets both fields to
     * zero. While totalAds is 0 the guard never passes, so later calls only grow count until a new
     * total is set.
     */
    public final void countAd(Ad sdkAd) {
      int counted = ++this.count;
      int total = this.totalAds;
      if (total > 0 && counted >= total) {
        AdEventHandler handler = AdBreakEventHandler.this;
        handler.reporter.adBreakEnd(handler.buildPayload(sdkAd, null));
        // Zeroing totalAds keeps further calls from reporting break end again until someone raises
        // the total.
        this.totalAds = 0;
        this.count = 0;
        getContentController(AdBreakEventHandler.this).release();
      }
    }
  }
}
