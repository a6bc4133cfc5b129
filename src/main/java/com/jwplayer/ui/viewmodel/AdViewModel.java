/*
 * Turns ad playback events from the player into LiveData values that an ad overlay can observe,
 * and sends the user's pause, play and skip actions back to the player as script calls. attach
 * reads default strings from AdConfig. When the advertising config carries VAST customizations,
 * attach also reads the title, countdown, description and pod templates and the skip offset. It
 * then registers this object for seven ad event types, controls and fullscreen events, and with
 * the auto-hide controller. Impression, meta and time events rebuild the pod text, formats and
 * countdown values from that stored state, and detach undoes every registration.
 */
package com.jwplayer.ui.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.bridge.AdSession;
import com.jwplayer.bridge.PlayerBridge;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPauseReason;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdPlayReason;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdBreakEndListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdBreakStartListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdImpressionListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdMetaListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdPauseListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdPlayListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdTimeListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnControlsListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnFullscreenListener;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.ui.ControlsAutoHideController;
import com.longtailvideo.jwplayer.common.AdMetrics;
import com.longtailvideo.jwplayer.common.ads.AdConfig;
import com.longtailvideo.jwplayer.core.PlaybackController;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.media.ads.AdSkipController;

import java.util.Locale;

/**
 * Also serves as a visibility target of ControlsAutoHideController: once attach adds it to the
 * controller's items, onShow and onHide drive visibleLive.
 */
public final class AdViewModel extends BaseControlsViewModel implements AdvertisingEvents$OnAdBreakEndListener, AdvertisingEvents$OnAdBreakStartListener, AdvertisingEvents$OnAdImpressionListener, AdvertisingEvents$OnAdMetaListener, AdvertisingEvents$OnAdPauseListener, AdvertisingEvents$OnAdPlayListener, AdvertisingEvents$OnAdTimeListener, VideoPlayerEvents$OnControlsListener, VideoPlayerEvents$OnFullscreenListener, com.jwplayer.ui.ControlsAutoHideController.VisibilityTarget {

  public String titleDefault;

  public String descriptionDefault;

  public String skipDefault;

  public String countdownDefault;

  public String podFormat;

  public AdConfig adConfig;

  public String completeText;

  /**
   * Set in attach only when the advertising config is an AdvertisingWithVastCustomizations;
   * isVastEnabled needs it true.
   */
  public boolean vastCustomized;

  public String titleTemplate;

  public String countdownTemplate;

  public String descriptionTemplate;

  public String podTemplate;

  public String adTitle;

  public boolean adPlaying;

  /**
   * Holds the skip offset read in attach, or -1 when none is configured; onAdTime compares the
   * same offset against whole seconds of the ad position.
   */
  public int adCount = -1;

  public String adDescription;

  /**
   * Mirrors breakFlagLive so the break state can be read without going through LiveData.
   */
  public boolean breakStarted;

  public AdSession adSession;

  public MutableLiveData fullscreenLive;

  public MutableLiveData titleLive;

  public MutableLiveData podTextLive;

  public MutableLiveData titleTextLive;

  public MutableLiveData countdownLive;

  public MutableLiveData positionLive;

  public MutableLiveData playingLive;

  public MutableLiveData breakFlagLive;

  public MutableLiveData pausedLive;

  public MutableLiveData podIndexLive;

  public MutableLiveData countdownFormatLive;

  public MutableLiveData descriptionLive;

  public MutableLiveData skipLive;

  public MutableLiveData visibleLive;

  public MutableLiveData completeLive;

  public MutableLiveData countdownTextLive;

  public PlayerBridge bridge;

  public AdEventDispatcher eventRegistry;

  public EventDispatcher viewEventRegistry;

  public ControlsEventDispatcher controlsRegistry;

  public AdSkipController controller;

  public AdMetrics metrics;

  public PlaybackController playbackController;

  public ControlsAutoHideController adControls;

  public MutableLiveData durationLive;

  public MutableLiveData durationMsLive;

  public MutableLiveData remainingLive;

  /**
   * The first dispatcher goes to the base class and the second is kept as controlsRegistry for the
   * CONTROLS listener; podTextLive starts at the config's skip default and every numeric value
   * starts at zero.
   */
  public AdViewModel(AdConfig adConfig, ControlsEventDispatcher controlsEventDispatcher, AdEventDispatcher adEventDispatcher, EventDispatcher eventDispatcher, ControlsEventDispatcher controlsEventDispatcher1, PlayerBridge bridge, AdSession adSession, PlaybackController playbackController, ControlsAutoHideController autoHideController, AdMetrics metrics) {
    super(controlsEventDispatcher);
    this.playbackController = playbackController;
    this.adControls = autoHideController;
    this.fullscreenLive = new MutableLiveData();
    this.titleLive = new MutableLiveData("");
    this.podTextLive = new MutableLiveData(adConfig.getSkipDefault());
    this.titleTextLive = new MutableLiveData("");
    this.countdownLive = new MutableLiveData("");

    this.durationLive = new MutableLiveData(0d);
    this.positionLive = new MutableLiveData(0d);
    this.playingLive = new MutableLiveData(false);
    this.breakFlagLive = new MutableLiveData(false);
    this.pausedLive = new MutableLiveData(false);
    this.podIndexLive = new MutableLiveData(0);
    this.countdownFormatLive = new MutableLiveData("");
    this.descriptionLive = new MutableLiveData("");
    this.skipLive = new MutableLiveData("");
    // Visible is true until the auto-hide controller calls onHide.
    this.visibleLive = new MutableLiveData(true);
    this.completeLive = new MutableLiveData(false);
    this.countdownTextLive = new MutableLiveData("");
    this.durationMsLive = new MutableLiveData(0d);
    this.remainingLive = new MutableLiveData(0d);
    this.adConfig = adConfig;
    this.eventRegistry = adEventDispatcher;
    this.viewEventRegistry = eventDispatcher;
    this.controlsRegistry = controlsEventDispatcher1;
    this.bridge = bridge;
    this.adSession = adSession;
    this.metrics = metrics;
  }

  public final LiveData getTitle() {
    return this.titleLive;
  }

  public final LiveData getCountdown() {
    return this.countdownLive;
  }

  public final LiveData getSkip() {
    return this.skipLive;
  }

  @Override
  public final void onAdPause(AdPauseEvent adPauseEvent) {
    this.adPlaying = false;
    this.pausedLive.setValue(true);
    // Removes the pending auto-hide runnable, if any, from the controller's handler, so no
    // scheduled hide fires while the ad is paused.
    ControlsAutoHideController autoHide = this.adControls;
    Runnable runnable = autoHide.autoHideRunnable;
    if (runnable != null) {
      autoHide.handler.removeCallbacks(runnable);
    }
  }

  @Override
  public final void onAdPlay(AdPlayEvent adPlayEvent) {
    this.adPlaying = true;
    this.pausedLive.setValue(false);
    // Restarts the auto-hide controller's show cycle when the ad resumes.
    this.adControls.scheduleShow();
  }

  public final LiveData getPaused() {
    return this.pausedLive;
  }

  @Override
  public final void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
    // The break flag is set here and cleared in onAdBreakEnd.
    this.setVisible(true);
    this.breakFlagLive.setValue(this.breakStarted = true);
    this.playingLive.setValue(false);
    // Each new break resets the skip label to the default read in attach, dropping any text left
    // from an earlier break.
    this.skipLive.setValue(this.skipDefault);
  }

  public final LiveData getRemaining() {
    return this.remainingLive;
  }

  public final LiveData getDuration() {
    return this.durationMsLive;
  }

  @Override
  public final void onAdImpression(AdImpressionEvent adImpressionEvent) {
    // Only the event title is published; the ad title and description are just stored in fields.
    this.titleLive.setValue(adImpressionEvent.getTitle());
    this.adTitle = adImpressionEvent.getAdTitle();
    this.adDescription = adImpressionEvent.getAdDescription();
    // With more than one ad in the pod, a non-empty podTemplate has its placeholders replaced,
    // e.g. position 2 of length 3 puts 2 in __AD_POD_CURRENT__ and 3 in __AD_POD_LENGTH__; without
    // a template, podFormat is formatted with position then length. A pod of one ad gets empty
    // text.
    this.podTextLive.setValue(adImpressionEvent.getPodLength() > 1 ? (this.podTemplate != null && !this.podTemplate.equals("") ? this.podTemplate.replace("__AD_POD_CURRENT__", Integer.toString(adImpressionEvent.getPodPosition())).replace("__AD_POD_LENGTH__", Integer.toString(adImpressionEvent.getPodLength())) : String.format(this.podFormat, adImpressionEvent.getPodPosition(), adImpressionEvent.getPodLength())) : "");
  }

  public final LiveData getComplete() {
    return this.completeLive;
  }

  public final LiveData getDescription() {
    return this.descriptionLive;
  }

  public final boolean isAdPlaying() {
    return this.adPlaying;
  }

  @Override
  public final void onHide() {
    this.visibleLive.setValue(false);
  }

  @Override
  public final void onShow() {
    this.visibleLive.setValue(true);
  }

  public final boolean isVastEnabled() {
    // True only when the player's UI config is enabled and attach found VAST customizations;
    // setVisible uses this as its gate.
    return this.playbackController.model.config.getUiConfig().isEnabled() && this.vastCustomized;
  }

  @Override
  public final void release() {
    super.release();
    // release clears the dispatchers and controller that detach uses, so detach must run before
    // release.
    this.eventRegistry = null;
    this.controlsRegistry = null;
    this.viewEventRegistry = null;
    this.adControls = null;
  }

  public final LiveData getFullscreen() {
    return this.fullscreenLive;
  }

  public final LiveData getBreakFlag() {
    return this.breakFlagLive;
  }

  @Override
  public final void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
    this.setVisible(false);
    this.breakFlagLive.setValue(this.breakStarted = false);
    // Clears the millisecond duration that getDuration exposes, so no length lingers after the
    // break.
    this.durationMsLive.setValue(0d);
    this.adControls.scheduleShow();
    // For VAST clients the auto-hide scheduled just before is cancelled again; other clients get a
    // second scheduleShow.
    if (adBreakEndEvent.getClient() == AdClient.VAST) {
      ControlsAutoHideController autoHide = this.adControls;
      Runnable runnable = autoHide.autoHideRunnable;
      if (runnable != null) {
        autoHide.handler.removeCallbacks(runnable);
      }
    } else {
      this.adControls.scheduleShow();
    }
  }

  public final LiveData getPlaying() {
    return this.playingLive;
  }

  public final LiveData getVisible() {
    return this.visibleLive;
  }

  @Override
  public final void onAdTime(AdTimeEvent adTimeEvent) {
    // Both strings come from formatCountdown, which also writes positionLive and durationLive; the
    // first prefixes the pod text, the second uses the title format alone.
    this.countdownLive.setValue(this.formatCountdown(true, adTimeEvent.getPosition(), adTimeEvent.getDuration()));
    this.countdownTextLive.setValue(this.formatCountdown(false, adTimeEvent.getPosition(), adTimeEvent.getDuration()));
    // Position and duration are scaled to milliseconds and truncated, e.g. 3.4 s and 15 s give
    // 3400.0 and 15000.0; remainingLive receives the elapsed position, not the time left.
    Double positionMs = adTimeEvent.getPosition() * 1000.0D;
    Double durationMs = adTimeEvent.getDuration() * 1000.0D;
    int absPosition = Math.abs(positionMs.intValue());
    this.remainingLive.setValue(absPosition * 1.0D);
    this.durationMsLive.setValue(Math.abs(durationMs.intValue()) * 1.0D);
    // podIndexLive holds the skip offset from attach or onAdMeta, and secondsLeft counts whole
    // seconds until it, e.g. offset 5 at position 3.4 gives 5 - 3 = 2.
    int podIndex = (Integer) this.podIndexLive.getValue();
    int secondsLeft = podIndex - (int) Math.floor(adTimeEvent.getPosition());
    MutableLiveData playing = this.playingLive;
    boolean isPlaying;
    // playingLive is true only when the offset lies in the range from 0 up to but excluding the
    // duration, so an offset of -1 or one past the ad's end gives false.
    if (podIndex < adTimeEvent.getDuration() && podIndex >= 0) {
      isPlaying = true;
    } else {
      isPlaying = false;
    }

    playing.setValue(isPlaying);
    // At secondsLeft 0 or below, complete turns true and the description switches to completeText;
    // before that the countdown format is filled, e.g. "Skip in %1$d" with 2 gives "Skip in 2". An
    // offset of -1 makes secondsLeft negative at once.
    this.completeLive.setValue(secondsLeft <= 0);
    this.descriptionLive.setValue(secondsLeft <= 0 ? this.completeText : String.format((String) this.countdownFormatLive.getValue(), secondsLeft));
  }

  @Override
  public final void attach(PlayerConfig playerConfig) {
    // Defaults are copied from AdConfig before any template is read, because each template falls
    // back to them when empty.
    super.attach(playerConfig);
    this.podFormat = this.adConfig.getPodFormat();
    this.titleDefault = this.adConfig.getTitleDefault();
    this.descriptionDefault = this.adConfig.getDescriptionDefault();
    this.skipDefault = this.adConfig.getSkipDefault();
    this.countdownDefault = this.adConfig.getCountdownDefault();
    this.completeText = this.adConfig.getCompleteText();
    // Templates turn an "xx" or "%d" placeholder into a "%1$d" format argument
    this.titleTextLive.setValue(TextUtils.isEmpty("") ? this.titleDefault : "".replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
    // The assignment records whether VAST customizations exist; without them every template stays
    // null and onAdMeta falls back to the defaults.
    if (this.vastCustomized = playerConfig.getAdvertisingConfig() instanceof AdvertisingWithVastCustomizations) {
      AdvertisingWithVastCustomizations advertisingWithVastCustomizations = (AdvertisingWithVastCustomizations) playerConfig.getAdvertisingConfig();
      this.titleTemplate = advertisingWithVastCustomizations.getTitleTemplate();
      this.titleTextLive.setValue(TextUtils.isEmpty(this.titleTemplate) ? this.titleDefault : this.titleTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
      this.countdownTemplate = advertisingWithVastCustomizations.getCountdownTemplate();
      // For example, a countdown template "Skip in xx" becomes "Skip in %1$d", which onAdTime then
      // fills with the seconds left.
      this.countdownFormatLive.setValue(TextUtils.isEmpty(this.countdownTemplate) ? this.countdownDefault : this.countdownTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
      this.descriptionTemplate = advertisingWithVastCustomizations.getDescriptionTemplate();
      this.descriptionLive.setValue(TextUtils.isEmpty(advertisingWithVastCustomizations.getDescriptionTemplate()) ? this.completeText : advertisingWithVastCustomizations.getDescriptionTemplate().replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
      this.podTemplate = advertisingWithVastCustomizations.getPodTemplate();
      Integer skipOffset = advertisingWithVastCustomizations.getSkipOffset();
      // A missing skip offset is stored as -1 in both adCount and podIndexLive; onAdTime then
      // treats the ad as not playing and already complete.
      this.podIndexLive.setValue(this.adCount = skipOffset != null ? skipOffset : -1);
      this.positionLive.setValue(0d);
    }

    // These registrations match detach one for one; adding this to items lets the auto-hide
    // controller call onShow and onHide.
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_IMPRESSION, this);
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_BREAK_START, this);
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_BREAK_END, this);
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_PLAY, this);
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_PAUSE, this);
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_TIME, this);
    this.eventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_META, this);
    this.controlsRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.ControlsEventType.CONTROLS, this);
    this.viewEventRegistry.addListener(com.longtailvideo.jwplayer.core.bridge.events.FullscreenEventType.FULLSCREEN, this);
    this.adControls.items.add(this);
  }

  @Override
  public final void onAdMeta(AdMetaEvent adMetaEvent) {
    // Each meta event rebuilds all three formats from the stored templates and replaces the offset
    // with this ad's own, so onAdTime counts toward the per-ad skip offset.
    int skipOffset = adMetaEvent.getSkipOffset();
    this.titleTextLive.setValue(TextUtils.isEmpty(this.titleTemplate) ? this.titleDefault : this.titleTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
    this.countdownFormatLive.setValue(TextUtils.isEmpty(this.countdownTemplate) ? this.countdownDefault : this.countdownTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
    this.descriptionLive.setValue(TextUtils.isEmpty(this.descriptionTemplate) ? this.completeText : this.descriptionTemplate.replaceAll("((?i)\\bxx\\b)|(%d)", "%1\\$d"));
    this.podIndexLive.setValue(skipOffset);
  }

  @Override
  public final void detach() {
    super.detach();
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_IMPRESSION, this);
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_BREAK_START, this);
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_BREAK_END, this);
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_PLAY, this);
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_PAUSE, this);
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_TIME, this);
    this.eventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.AdEventType.AD_META, this);
    this.controlsRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.ControlsEventType.CONTROLS, this);
    this.viewEventRegistry.removeListener(com.longtailvideo.jwplayer.core.bridge.events.FullscreenEventType.FULLSCREEN, this);
    // Taken out of items, the model no longer receives onShow or onHide from the auto-hide
    // controller.
    this.adControls.items.remove(this);
  }

  public final void dismissAd() {
    // The pending auto-hide is cancelled before the session is dismissed.
    ControlsAutoHideController autoHide = this.adControls;
    Runnable runnable = autoHide.autoHideRunnable;
    if (runnable != null) {
      autoHide.handler.removeCallbacks(runnable);
    }
    this.adSession.dismiss();
  }

  public final void setPaused(boolean paused) {
    // Local playback state is updated first; the boolean is joined into the script text, e.g.
    // pauseAd(true);.
    this.playbackController.setPlaying(!paused);
    this.bridge.scriptRunner.evaluate("playerInstance.pauseAd(" + paused + ");", true, true);
  }

  @Override
  public final void setVisible(Boolean aBoolean) {
    // A show request takes effect only when isVastEnabled is true; a false request always passes
    // through as false.
    super.setVisible(aBoolean && this.isVastEnabled());
  }

  public final void pauseForInteraction() {
    // The reason is the lower-cased name of AdPauseReason.INTERACTION, built with Locale.US so the
    // script text does not change with the device locale.
    this.bridge.scriptRunner.evaluate("playerInstance.pauseAd(true, {'reason':'" + AdPauseReason.INTERACTION.toString().toLowerCase(Locale.US) + "'});", true, true);
  }

  public final void notifyReady() {
    this.controller.notifyReady();
  }

  public final String formatCountdown(boolean showAdPodData, double currentSec, double durationSec) {
    // Rounds the time left to whole seconds, e.g. duration 15 and position 3.4 give round(11.6) =
    // 12; with showAdPodData the pod text is prepended to the title format before String.format
    // fills it.
    int timeRemaining = (int) Math.round(durationSec - currentSec);
    this.positionLive.setValue(currentSec);
    this.durationLive.setValue(durationSec);
    return showAdPodData ? String.format(this.podTextLive.getValue() + (String) this.titleTextLive.getValue(), timeRemaining) : String.format((String) this.titleTextLive.getValue(), timeRemaining);
  }

  public final void playForInteraction() {
    // Same script call as pauseForInteraction but with false and a reason taken from
    // AdPlayReason.INTERACTION.
    this.bridge.scriptRunner.evaluate("playerInstance.pauseAd(false, {'reason':'" + AdPlayReason.INTERACTION.toString().toLowerCase(Locale.US) + "'});", true, true);
  }

  @Override
  public final void onFullscreen(FullscreenEvent fullscreenEvent) {
    this.fullscreenLive.setValue(fullscreenEvent.getFullscreen());
  }

  public final void skipAd() {
    // Skipping goes straight to the player script; no local state changes here.
    this.bridge.scriptRunner.evaluate("playerInstance.skipAd();", true, true);
  }
}
