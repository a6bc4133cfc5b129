/*
 * Drives IMA ad playback for a queue of ad breaks. startAdBreaks fills pendingAdBreaks and creates
 * one AdBreakEventHandler. startNextAdBreak makes the head break current, and requestAds sends one
 * request per tag URL of that break through a fresh AdsLoader. When a manager loads, its listeners
 * turn SDK events into reports on the handler and into player actions, such as blocking or
 * unblocking content through script. ALL_ADS_COMPLETED moves on to the next break, a manager error
 * moves on to the next tag URL, and unblockContent ends the cycle once the queue is empty.
 */
package com.jwplayer.ads;

import util.MissingListenerHandler;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.ads.setup.AdsCallbacks;
import com.jwplayer.ima.AdsRequestHelper;
import com.jwplayer.lifecycle.LifecycleDestroyObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.LifecyclePauseObserver;
import com.jwplayer.lifecycle.LifecycleResumeObserver;
import com.jwplayer.pub.api.PauseReason;
import com.jwplayer.pub.api.PlayReason;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.longtailvideo.jwplayer.adevents.AdEventReporter;
import com.longtailvideo.jwplayer.core.PlayerSettings;
import com.longtailvideo.jwplayer.core.PlaylistController;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImaAdsController implements AdsLoader.AdsLoadedListener, AdsEnabledListener, LifecycleDestroyObserver,
    LifecycleResumeObserver, LifecyclePauseObserver {
  public static final String TAG = "f";
  public final AdsPlayerBridge player;
  public List companionSlotConfig;

  public Context context;
  public final ImaSdkFactory sdkFactory;
  public ImaSdkSettings sdkSettings;
  public ViewGroup adContainer;
  public AdErrorEvent.AdErrorListener errorListener;
  /**
   * Rebuilt for each tag URL and released before the next request or on destroy.
   */
  public AdsLoader adsLoader;

  /**
   * At most one manager is held. startAdBreaks destroys the old one before building a new queue,
   * and unblockContent destroys it when cue points are off.
   */
  public AdsManager adsManager;
  public final ImaContentProgressTracker contentProgressProvider;
  public final AdWebViewHolder webViewHolder;
  public final PlaylistController playbackController;
  public final ImaVideoAdPlayer videoAdPlayer;
  public final EventDispatcher adBreakSupplier;
  public final EventDispatcher eventTracker;
  public AdDisplayContainer adDisplayContainer;
  public List companionSlots;
  /**
   * Created once per startAdBreaks call and shared by every break and tag URL in that queue, so
   * its pod counter spans the whole call.
   */
  public AdBreakEventHandler adBreakController;
  /**
   * The break being requested or played. Its tag URLs and offset decide whether a new
   * startAdBreaks call is a repeat, and it is null after ALL_ADS_COMPLETED.
   */
  public AdBreak currentAdBreak;
  /**
   * Breaks still to run. The head is removed when it becomes currentAdBreak, and an empty list
   * makes the next advance unblock content.
   */
  public CopyOnWriteArrayList pendingAdBreaks;
  /**
   * Position of currentAdBreak, set in startNextAdBreak and reported with LOADED when cue points
   * are off.
   */
  public AdPosition adPosition;
  /**
   * Tag URLs of currentAdBreak that have not been requested yet; each requestAds call takes the
   * first one.
   */
  public CopyOnWriteArrayList pendingAdTagUrls;
  /**
   * When set, the loaded manager's cue points are pushed to the player, LOADED always reports PRE,
   * and unblockContent keeps the manager alive.
   */
  public boolean useCuePoints;
  /**
   * Set on each startAdBreaks call and cleared on disable; LOADED starts the manager only while it
   * is set.
   */
  public boolean autoPlay;
  /**
   * False from each request until that manager's LOADED event. It lets a repeated startAdBreaks
   * call start an already loaded manager straight away.
   */
  public boolean adsLoaded;
  public final AdEventReporter playerContext;
  public final PlayerSettings deviceSettings;
  public final SharedAdsLoader sharedLoader;
  public AdsCallbacks adsCallbacks;
  public boolean enabled;
  /**
   * Set when the player starts or resumes an ad, and cleared when the manager or loader is
   * released. It gates pauseAdsOnContent and resumeAdsOnContent.
   */
  public boolean pausedByPlayer;

  public ImaAdsController(AdsPlayerBridge player, ImaSdkFactory sdkFactory, ImaContentProgressTracker contentProgressProvider,
      AdWebViewHolder webViewHolder, ImaVideoAdPlayer videoAdPlayer, PlaylistController playbackController,
      PlayerSettings deviceSettings, EventDispatcher adBreakSupplier, EventDispatcher eventTracker,
      SharedAdsLoader sharedLoader, AdsCallbacks adsCallbacks, ViewGroup adContainer,
      Context context, ImaSdkSettings sdkSettings, List companionSlotConfig,
      AdErrorEvent.AdErrorListener errorListener, LifecycleEventDispatcher dispatcher, AdEventReporter playerContext) {
    this.pendingAdBreaks = new CopyOnWriteArrayList();
    this.adPosition = AdPosition.UNKNOWN;
    this.pendingAdTagUrls = new CopyOnWriteArrayList();
    this.useCuePoints = false;
    this.autoPlay = false;
    this.adsLoaded = false;
    this.enabled = true;
    this.pausedByPlayer = false;
    this.sdkFactory = sdkFactory;
    this.contentProgressProvider = contentProgressProvider;
    this.webViewHolder = webViewHolder;
    this.videoAdPlayer = videoAdPlayer;
    this.player = player;
    this.playbackController = playbackController;
    this.deviceSettings = deviceSettings;
    this.adBreakSupplier = adBreakSupplier;
    this.eventTracker = eventTracker;
    this.sharedLoader = sharedLoader;
    this.adsCallbacks = adsCallbacks;
    this.adContainer = adContainer;
    this.context = context;
    this.sdkSettings = sdkSettings;
    this.companionSlotConfig = companionSlotConfig;
    this.errorListener = errorListener;
    this.playerContext = playerContext;
    // Registered from construction, so a later destroy event reaches onDestroy and releases the
    // loader.
    dispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
    dispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
    dispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
  }

  @Override
  public final void setEnabled(boolean isEnabled) {
    this.enabled = isEnabled;
    if (!this.enabled) {
      this.autoPlay = false;
      this.pendingAdBreaks.clear();
      this.unblockContent();
    }

  }

  /**
   * An empty list is ignored, and a disabled controller ignores the call after reading the first
   * break's tag URL and offset.
   */
  public final void startAdBreaks(List adBreaks, boolean useCuePoints, boolean autoPlay) {
    if (!adBreaks.isEmpty()) {
      adBreaks.size();
      String firstAdTagUrl = (String)((AdBreak)adBreaks.get(0)).getTagUrls().get(0);
      ((AdBreak)adBreaks.get(0)).getOffset();
      if (this.enabled) {
        // Called on every enabled request; the loader keeps listeners in a set, so the same
        // controller is stored only once.
        this.sharedLoader.addListener(this);
        this.useCuePoints = useCuePoints;
        this.autoPlay = autoPlay;
        if (this.currentAdBreak != null) {
          boolean isSameTags = this.currentAdBreak.getTagUrls().equals(((AdBreak)adBreaks.get(0)).getTagUrls());
          // An empty offset never counts as a repeat, so a break with an empty offset always
          // rebuilds the queue.
          boolean isOffsetEmpty = ((AdBreak)adBreaks.get(0)).getOffset().equals("");
          boolean isSameOffset = this.currentAdBreak.getOffset().equals(((AdBreak)adBreaks.get(0)).getOffset());
          // The same ad break was requested again: only grow the expected pod size
          if (!isOffsetEmpty && isSameTags && isSameOffset) {
            AdBreakEventHandler.AdPodCounter podCounter = this.adBreakController.podCounter;
            int totalAds = adBreaks.size();
            // The expected total only grows. With totalAds 3, a repeat with 2 breaks keeps 3,
            // while one with 4 raises it to 4.
            if (podCounter.totalAds < totalAds) {
              podCounter.totalAds = totalAds;
            }
            // adsLoaded is true only after LOADED for the current request, so autoplay here starts
            // a manager that is already waiting.
            boolean isPlaying = this.adsLoaded;
            if (autoPlay && isPlaying) {
              this.adsManager.start();
            }

            return;
          }
        }

        // Any other request replaces both the queue and the handler, so the earlier break's counts
        // and pending ad are dropped.
        this.pendingAdBreaks.clear();
        this.pendingAdBreaks.addAll(adBreaks);
        AdBreak adBreak = (AdBreak)adBreaks.get(0);
        AdPosition adPosition = AdPositionHelper.getPosition(adBreak);
        AdBreakEventHandler handler = new AdBreakEventHandler((String)adBreak.getTagUrls().get(0), playerContext, eventTracker, adBreakSupplier, videoAdPlayer, adPosition, adBreaks.size());
        this.videoAdPlayer.adEventHandler = handler;
        this.adBreakController = handler;
        // A live manager from an earlier break is destroyed and dropped before the queue starts.
        if (this.adsManager != null) {
          this.adsManager.destroy();
          this.adsManager = null;
        }

        this.startNextAdBreak();
      }
    }

  }

  /**
   * Removes the previous break's web view, then either unblocks content when the queue is empty or
   * makes the head break current and requests its first tag URL. It is called from startAdBreaks,
   * from requestAds when a break runs out of URLs, and on ALL_ADS_COMPLETED.
   */
  private void startNextAdBreak() {
    WebView wv = this.webViewHolder.webView;
    if (wv != null) {
      this.webViewHolder.container.removeView(wv);
    }

    // unblockContent returns true when the queue is empty, so get(0) below is reached only with at
    // least one break queued.
    if (!this.unblockContent()) {
      AdBreak adBreak = (AdBreak)this.pendingAdBreaks.get(0);
      this.currentAdBreak = adBreak;
      this.adPosition = AdPositionHelper.getPosition(adBreak);
      this.pendingAdTagUrls.clear();
      this.pendingAdTagUrls.addAll(adBreak.getTagUrls());
      this.pendingAdBreaks.remove(0);
      this.requestAds();
    }
  }

  private void requestAds() {
    // With no tag URLs left, this moves on to the next break, which calls back here with that
    // break's URLs. A break without URLs is skipped, and the recursion ends when the queue
    // empties.
    if (this.pendingAdTagUrls.size() <= 0) {
      this.startNextAdBreak();
    } else {
      String adTagUrl = (String)this.pendingAdTagUrls.get(0);
      this.pendingAdTagUrls.remove(0);
      this.adBreakController.setAdTag(adTagUrl);
      // The request carries the break's extra parameters, the content progress tracker and the
      // device mute state.
      AdsRequest request = this.sdkFactory.createAdsRequest();
      request.setAdTagUrl(adTagUrl);
      AdsRequestHelper.applyParams(request, this.currentAdBreak.getRequestParams());
      request.setContentProgressProvider(this.contentProgressProvider);
      request.setAdWillPlayMuted(this.deviceSettings.isMute());
      // Cleared before each request, so a repeated startAdBreaks call does not call start until
      // this request's LOADED event arrives.
      this.adsLoaded = false;
      this.adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(this.adContainer, this.videoAdPlayer);
      this.companionSlots = new ArrayList();
      Iterator iterator = this.companionSlotConfig.iterator();
      if (iterator.hasNext()) {
        MissingListenerHandler.handle(iterator.next());
        this.sdkFactory.createCompanionAdSlot();
        throw null;
      }
      this.adDisplayContainer.setCompanionSlots(this.companionSlots);
      // The previous loader is released before a new one is built, so only one loader holds this
      // controller as its listener at a time.
      this.releaseLoader();
      // A fresh display container and loader are built per tag URL. onAdsManagerLoaded receives
      // the result, and load errors go to the injected listener.
      AdsLoader loader = this.sdkFactory.createAdsLoader(this.context, this.sdkSettings, this.adDisplayContainer);
      loader.addAdErrorListener(this.errorListener);
      loader.addAdsLoadedListener(this);
      this.adsLoader = loader;
      loader.requestAds(request);
    }
  }

  @Override
  public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
    AdsManager adsManager = adsManagerLoadedEvent.getAdsManager();
    // A manager error counts the failed ad on the handler, then requests the next tag URL, or the
    // next break when this one has none left.
    adsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
      @Override
      public final void onAdError(AdErrorEvent event) {
        Log.e("IMADBG", "Ad Error: " + event.getError().getMessage());
        getAdBreakController(ImaAdsController.this).onAdError(event);
        requestNextAd(ImaAdsController.this);
      }
    });
    adsManager.addAdEventListener(new AdEvent.AdEventListener() {
      @Override
      public final void onAdEvent(AdEvent adEvent) {
        if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS) {
          Log.e("IMADBG", "Event: " + adEvent.getType());
        }

        AdBreakEventHandler adBreakController = getAdBreakController(ImaAdsController.this);
        AdPosition adPosition = getAdPosition(ImaAdsController.this);
        String offset = getCurrentAdBreak(ImaAdsController.this).getOffset();
        boolean useCuePoints = isUseCuePoints(ImaAdsController.this);
        AdEvent.AdEventType type = adEvent.getType();
        Ad ad = adEvent.getAd();
        // Report the event through the ad break's handler
        switch (type) {
          case LOG: {
            Objects.toString(adEvent.getAdData());
            break;
          }
          case LOADED: {
            // With cue points, LOADED always reports position PRE; otherwise it reports the
            // break's own position. Both values are lowercased with Locale.US, so the device
            // locale does not change them.
            AdPosition loadedPosition = useCuePoints ? AdPosition.PRE : adPosition;
            Map<String, String> map = new HashMap<>();
            String positionName = loadedPosition.toString();
            Locale locale = Locale.US;
            map.put("adposition", positionName.toLowerCase(locale));
            map.put("offset", offset.toLowerCase(locale));
            adBreakController.reporter.adLoaded(adBreakController.buildPayload(null, map));
            break;
          }
          case COMPLETED: {
            // Completion and skip both clear currentAd, so a later CONTENT_RESUME_REQUESTED does
            // not report the same ad complete a second time. Both events count toward the pod.
            adBreakController.currentAd = null;
            Ad completedAd = adEvent.getAd();
            adBreakController.reporter.adComplete(adBreakController.buildPayload(completedAd, null));
            adBreakController.podCounter.countAd(adEvent.getAd());
            break;
          }
          case CLICKED: {
            adBreakController.clickedThrough = true;
            Ad clickedAd = adEvent.getAd();
            adBreakController.reporter.adClick(adBreakController.buildPayload(clickedAd, null));
            break;
          }
          case SKIPPED: {
            adBreakController.currentAd = null;
            Ad skippedAd = adEvent.getAd();
            adBreakController.reporter.adSkipped(adBreakController.buildPayload(skippedAd, null));
            adBreakController.podCounter.countAd(adEvent.getAd());
            break;
          }
          case STARTED: {
            AdPodInfo podInfo = ad.getAdPodInfo();
            // The SDK's pod size can raise the expected total but never lower it; for example, 2
            // expected and a pod of 3 gives 3.
            if (podInfo != null) {
              AdBreakEventHandler.AdPodCounter counter = adBreakController.podCounter;
              int totalAds = podInfo.getTotalAds();
              if (counter.totalAds < totalAds) {
                counter.totalAds = totalAds;
              }
            }
            AdBreakEventHandler.AdPodCounter podCounter = adBreakController.podCounter;
            Ad startedAd = adEvent.getAd();
            // The first ad of the pod starts the ad break
            if (podCounter.count == 0) {
              adBreakController.reporter.adBreakStart(adBreakController.buildPayload(startedAd, null));
            }
            adBreakController.currentAd = adEvent.getAd();
            // onAdStarted records the ad as pending for the interrupt report before the play event
            // is sent.
            adBreakController.onAdStarted(adEvent.getAd());
            adBreakController.onAdPlaying(adEvent.getAd(), PlayReason.EXTERNAL);
            break;
          }
          case PAUSED: {
            PauseReason externalReason = PauseReason.EXTERNAL;
            // A pause after a click is reported as click-through, and the flag stays set until the
            // next resume, so every pause until then carries that reason.
            PauseReason pauseReason = adBreakController.clickedThrough ? PauseReason.CLICK_THROUGH : externalReason;
            adBreakController.onAdPaused(adEvent.getAd(), pauseReason);
            break;
          }
          case RESUMED: {
            PlayReason playReason = PlayReason.EXTERNAL;
            if (adBreakController.clickedThrough) {
              playReason = PlayReason.CLICK_THROUGH;
              adBreakController.clickedThrough = false;
            }
            adBreakController.onAdPlaying(adEvent.getAd(), playReason);
            break;
          }
          case CONTENT_RESUME_REQUESTED: {
            Ad currentAd = adBreakController.currentAd;
            // If an ad is still current when content is asked to resume, no COMPLETED or SKIPPED
            // cleared it, so it is reported complete here.
            if (currentAd != null) {
              adBreakController.reporter.adComplete(adBreakController.buildPayload(currentAd, null));
            }
            break;
          }
          default:
            break;
        }

        // A second pass over the same event drives the player-side actions after the reporting
        // above.
        switch (adEvent.getType()) {
          case STARTED: {
            List filledSlots = new ArrayList<>();
            for (CompanionAdSlot slot : (List<CompanionAdSlot>) getCompanionSlots(ImaAdsController.this)) {
              // Every slot is shown or hidden by its fill state, and only filled slots are passed
              // on; when none are filled, no companion call is made.
              slot.getContainer().setVisibility(slot.isFilled() ? View.VISIBLE : View.GONE);
              if (slot.isFilled()) {
                filledSlots.add(slot);
              }
            }
            if (!filledSlots.isEmpty()) {
              getAdBreakController(ImaAdsController.this).onCompanions(filledSlots);
            }
            break;
          }
          case LOADED: {
            markAdsLoaded(ImaAdsController.this);
            // Autoplay starts the manager on load and marks the ad as player-started, which lets
            // pauseAdsOnContent and resumeAdsOnContent act.
            if (isAutoPlay(ImaAdsController.this)) {
              getLogTag();
              markPausedByPlayer(ImaAdsController.this);
              adsManager.start();
              return;
            }
            break;
          }
          case CONTENT_PAUSE_REQUESTED:
            getPlayer(ImaAdsController.this).scriptRunner.runScript("playerInstance.plugins.imaPluginSdk.blockContent();", true, true);
            return;
          case CONTENT_RESUME_REQUESTED: {
            // Content resumes only when no breaks are queued. Otherwise unblockContent returns
            // false, and nothing happens until ALL_ADS_COMPLETED advances the queue.
            checkUnblockContent(ImaAdsController.this);
            return;
          }
          case CLICKED:
            // After pausing content with reason CLICK_THROUGH, a click takes the resume path too:
            // the ad is marked player-started and the ad player is told it resumed.
            getPlaybackController(ImaAdsController.this).pause(PauseReason.CLICK_THROUGH);
            // falls through
          case RESUMED: {
            markPausedByPlayer(ImaAdsController.this);
            getVideoAdPlayer(ImaAdsController.this).onAdResumed();
            return;
          }
          case ALL_ADS_COMPLETED: {
            getLogTag();
            // currentAdBreak is cleared and the loader released before startNextAdBreak, which
            // either picks the next queued break or unblocks content.
            setCurrentAdBreak(ImaAdsController.this, null);
            releaseLoaderFor(ImaAdsController.this);
            advanceAdBreak(ImaAdsController.this);
            return;
          }
          default:
            break;
        }
      }
    });
    adsManager.init();
    if (this.useCuePoints) {
      // Cue points are read after init and unboxed one by one into the float array the player
      // takes.
      List cuePoints = adsManager.getAdCuePoints();
      float[] cues = new float[cuePoints.size()];

      for(int i = 0; i < cuePoints.size(); ++i) {
        cues[i] = (Float)cuePoints.get(i);
      }

      this.player.setCues(cues);
    }

    // Stored last, after the listeners and init, so from here on pauseOrResumeAd and
    // unblockContent act on this manager.
    this.adsManager = adsManager;
  }

  public final void pauseOrResumeAd(final boolean shouldPause) {
    // Without a manager this does nothing. Pausing goes through the manager only when the device
    // settings report IMA pause support; otherwise it goes straight to the ad player. Resuming
    // always uses the manager.
    if (this.adsManager != null) {
      if (shouldPause) {
        if (!this.deviceSettings.isImaPauseSupported()) {
          this.videoAdPlayer.pauseAd(null);
        } else {
          this.adsManager.pause();
        }
      } else {
        this.adsManager.resume();
      }

    }
  }

  @Override
  public final void pauseAdsOnContent() {
    // Acts only on a player-started ad. The flag is kept so resumeAdsOnContent can resume it.
    if (this.pausedByPlayer) {
      this.pauseOrResumeAd(true);
    }

  }

  @Override
  public final void resumeAdsOnContent() {
    // Like pause, this keeps the flag, so later pauses still apply.
    if (this.pausedByPlayer) {
      this.pauseOrResumeAd(false);
    }

  }

  @Override
  public void onDestroy() {
    // Only the loader is released here; any held manager is left as it is.
    this.releaseLoader();
  }

  public final boolean unblockContent() {
    // With an empty queue, this returns true and runs the unblock script. With cue points the
    // manager is kept; without them it is destroyed and the player-started flag is cleared.
    if (this.pendingAdBreaks.size() <= 0) {
      this.player.scriptRunner.runScript("playerInstance.plugins.imaPluginSdk.unblockContent();", true, true);
      if (this.adsManager != null && !this.useCuePoints) {
        this.adsManager.destroy();
        this.adsManager = null;
        this.pausedByPlayer = false;
      }

      return true;
    } else {
      return false;
    }
  }

  public final void releaseLoader() {
    // Does nothing when no loader is held. Both listeners are detached before release, and
    // pausedByPlayer is cleared, so pause and resume on content do nothing until an ad is started
    // again.
    if (this.adsLoader != null) {
      this.adsLoader.removeAdErrorListener(this.errorListener);
      this.adsLoader.removeAdsLoadedListener(this);
      this.adsLoader.release();
      this.adsLoader = null;
      this.pausedByPlayer = false;
    }
  }

  /**
   * The static accessors below let the anonymous listeners in onAdsManagerLoaded read and change
   * this controller's state.
   */
  public static AdBreakEventHandler getAdBreakController(ImaAdsController controller) {
    return controller.adBreakController;
  }

  public static AdBreak setCurrentAdBreak(ImaAdsController controller, AdBreak adBreak) {
    controller.currentAdBreak = adBreak;
    return adBreak;
  }

  public static void requestNextAd(ImaAdsController controller) {
    // Requests the current break's next tag URL, or moves on to the next break when none are left.
    controller.requestAds();
  }

  public static AdPosition getAdPosition(ImaAdsController controller) {
    return controller.adPosition;
  }

  public static AdBreak getCurrentAdBreak(ImaAdsController controller) {
    return controller.currentAdBreak;
  }

  public static String getLogTag() {
    return TAG;
  }

  public static boolean isUseCuePoints(ImaAdsController controller) {
    return controller.useCuePoints;
  }

  public static List getCompanionSlots(ImaAdsController controller) {
    return controller.companionSlots;
  }

  public static boolean markAdsLoaded(ImaAdsController controller) {
    controller.adsLoaded = true;
    return true;
  }

  public static boolean isAutoPlay(ImaAdsController controller) {
    return controller.autoPlay;
  }

  public static boolean markPausedByPlayer(ImaAdsController controller) {
    controller.pausedByPlayer = true;
    return true;
  }

  public static AdsPlayerBridge getPlayer(ImaAdsController controller) {
    return controller.player;
  }

  public static boolean checkUnblockContent(ImaAdsController controller) {
    return controller.unblockContent();
  }

  public static PlaylistController getPlaybackController(ImaAdsController controller) {
    return controller.playbackController;
  }

  public static ImaVideoAdPlayer getVideoAdPlayer(ImaAdsController controller) {
    return controller.videoAdPlayer;
  }

  public static void releaseLoaderFor(ImaAdsController controller) {
    controller.releaseLoader();
  }

  public static void advanceAdBreak(ImaAdsController controller) {
    controller.startNextAdBreak();
  }
}
