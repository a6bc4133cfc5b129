/*
 * Exposes DAI controls to the player's WebView JavaScript under the name DaiNativePlugin. Most
 * bridge calls come in off the main thread and are posted to mainHandler, where they build, drive
 * or release a DaiAdController. init must run before requestStream, pauseAd, resumeAd or
 * getPreviousCuePointForStreamTime, because those use adController directly. A player config event
 * supplies the IMA SDK settings that each new controller and stream request receives. Stream
 * results go back to JavaScript through webExecutor as a finishedDaiRequest call.
 */
package com.jwplayer.ads.dai;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.jwplayer.ads.ImaSdkSettingsMapper;
import com.jwplayer.api.config.ads.dai.ImaDaiConfig;
import com.jwplayer.api.parser.json.ImaDaiSettingsParser;
import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.events.player.setup.SetupListeners.PlayerConfigListener;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.playback.PlaybackController;
import com.jwplayer.playback.ads.AdPlayerRegistry;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.configuration.ads.dai.ImaDaiAdvertisingConfig;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.longtailvideo.jwplayer.core.JavascriptEvaluator;
import com.longtailvideo.jwplayer.core.PlaylistController;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.plugins.PluginServices;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class DaiJsBridge implements PlayerConfigListener {
    public final ImaDaiSettingsParser settingsParser;
    public final Handler mainHandler;
    public final Context context;
    public ImaSdkSettings sdkSettings;
    public final LifecycleEventDispatcher lifecycleDispatcher;
    public final LifecycleOwner lifecycleOwner;
    /**
     * Null until init's posted task runs, and null again after destroy.
     */
    public DaiAdController adController;
    public final PlaybackController playerConfig;
    public final JavascriptEvaluator webExecutor;
    public final PlaylistController player;
    public final DaiControllerFactory adFactory;
    public final EventDispatcher firstFrameEvents;
    public final EventDispatcher playlistItemEvents;
    public final EventDispatcher timeEvents;
    public final ViewGroup adContainer;
    public final FriendlyAdObstructions friendlyObstructions;
    public final AdPlayerRegistry adConfig;
    public final EventDispatcher setupEvents;
    public final PluginServices pluginServices;

    public DaiJsBridge(ViewGroup adContainer, WebView webView, Handler mainHandler, Context context, LifecycleEventDispatcher lifecycleDispatcher, PlaylistController player, PlaybackController playerConfig, JavascriptEvaluator webExecutor, DaiControllerFactory adFactory, EventDispatcher firstFrameEvents, EventDispatcher playlistItemEvents, EventDispatcher timeEvents, FriendlyAdObstructions friendlyObstrucitons, AdPlayerRegistry adConfig, ImaDaiSettingsParser settingsParser, EventDispatcher setupEvents, PluginServices pluginServices, LifecycleOwner lifecycleOwner) {
        this.adContainer = adContainer;
        this.mainHandler = mainHandler;
        this.context = context;
        this.lifecycleDispatcher = lifecycleDispatcher;
        this.player = player;
        this.playerConfig = playerConfig;
        this.webExecutor = webExecutor;
        this.adFactory = adFactory;
        this.firstFrameEvents = firstFrameEvents;
        this.playlistItemEvents = playlistItemEvents;
        this.timeEvents = timeEvents;
        this.friendlyObstructions = friendlyObstrucitons;
        this.adConfig = adConfig;
        this.settingsParser = settingsParser;
        this.setupEvents = setupEvents;
        // Registered for setup before the bridge exists in JavaScript, so config settings can
        // arrive before init.
        this.setupEvents.addListener(SetupEventType.SETUP, this);
        this.pluginServices = pluginServices;
        this.lifecycleOwner = lifecycleOwner;
        // Registration is posted to the main thread because WebView methods must be called there.
        mainHandler.post(() -> registerJsBridge(webView));
    }

    private void registerJsBridge(WebView webView) {
        webView.addJavascriptInterface(this, "DaiNativePlugin");
    }

    @JavascriptInterface
    public void init() {
        this.mainHandler.post(this::createController);
    }

    @JavascriptInterface
    public void requestStream(final String streamRequestPayload, final String fallbackUrl) {
        mainHandler.post(() -> {
            ImaDaiSettings settings = null;
            try {
                settings = settingsParser.parseJson(streamRequestPayload);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adController.sdkSettings = sdkSettings;
            // A new loader is built for every request, so the listeners added further down belong
            // to this request's loader.
            adController.configureAdsLoader();
            adController.registerListeners();
            if (settings == null) {
                adController.adBreakActive = false;
                if (adController.adsLoader != null) {
                    adController.adsLoader.contentComplete();
                    adController.adsLoader.removeAdErrorListener(adController);
                    adController.adsLoader.removeAdsLoadedListener(adController);
                }
                adController.unregisterListeners();
                adController.player.getPlaylistItem();
                return;
            }

            if (adController.adsLoader != null) {
                adController.adsLoader.contentComplete();
            }

            // Reports the stream result back to the web player.
            DaiAdController.StreamUrlCallback callback = result -> {
                // The result format is mapped 0 to ism, 1 to mpd, 2 to hls and anything else to
                // other, and the URL is JSON-quoted. For example, the error fallback with format
                // -1 gives finishedDaiRequest("<fallback url>", false, 'other').
                webExecutor.evaluate("playerInstance.plugins.daiPluginSdk.finishedDaiRequest(" + JSONObject.quote(String.valueOf(result.url)) + ", " + result.success + ", '" + (result.streamFormat == 0 ? "ism" : result.streamFormat == 1 ? "mpd" : result.streamFormat == 2 ? "hls" : "other") + "');", true, true);
            };

            if (adController.streamManager != null) {
                // Any stream manager from a previous request is destroyed, so events only come
                // from the new one.
                adController.streamManager.destroy();
                adController.streamManager = null;
            }

            final StreamRequest request;
            // Listeners are removed before being added, so the controller is never registered
            // twice on the same loader.
            adController.adsLoader.removeAdErrorListener(adController);
            adController.adsLoader.removeAdsLoadedListener(adController);
            adController.adsLoader.addAdErrorListener(adController);
            adController.adsLoader.addAdsLoadedListener(adController);

            // An asset key takes precedence and makes a live request. A VOD request needs both a
            // content source ID and a video ID. Without either, there is no request.
            if (settings.getAssetKey() != null) {
                request = adController.sdkFactory.createLiveStreamRequest(settings.getAssetKey(), settings.getApiKey());
            } else if (settings.getContentSourceId() != null && settings.getVideoId() != null) {
                request = adController.sdkFactory.createVodStreamRequest(settings.getContentSourceId(), settings.getVideoId(), settings.getApiKey());
            } else {
                request = null;
            }

            if (request != null) {
                // Only DASH is kept as DASH; every other stream type is requested as HLS.
                if (settings.getStreamType() == ImaDaiSettings.StreamType.DASH) {
                    request.setFormat(StreamRequest.StreamFormat.DASH);
                } else {
                    request.setFormat(StreamRequest.StreamFormat.HLS);
                }
                if (settings.getAdTagParameters() != null) {
                    request.setAdTagParameters(settings.getAdTagParameters());
                }
            }
            if (request != null) {
                adController.adsLoader.requestStream(request);
            } else {
                // With no usable request, JavaScript is told at once to play the fallback URL,
                // with success false.
                webExecutor.evaluate("playerInstance.plugins.daiPluginSdk.finishedDaiRequest(" + JSONObject.quote(String.valueOf(fallbackUrl)) + ", false, 'other');", true, true);
            }
            // The fallback URL and callback are stored on the controller for onAdError, and on the
            // adapter as its URL callback.
            adController.fallbackUrl = fallbackUrl;
            adController.fallbackCallback = callback;
            adController.videoStreamPlayer.urlCallback = callback;
        });
    }

    @JavascriptInterface
    public void destroy() {
        mainHandler.post(this::releaseController);
    }

    @JavascriptInterface
    public String getPreviousCuePointForStreamTime(final int timeInMs) {
        return adController.getPreviousCuePointJson(timeInMs);
    }

    @JavascriptInterface
    public void resumeAd() {
        mainHandler.post(this::resumeAdPlayback);
    }

    @JavascriptInterface
    public void pauseAd(final boolean forceAnimate) {
        mainHandler.post(this::pauseAdPlayback);
    }

    @Override
    public void onPlayerConfig(PlayerConfigEvent event) {
        sdkSettings = null;
        if (event.config.getAdvertisingConfig() instanceof ImaDaiConfig) {
            ImaDaiConfig daiConfig = (ImaDaiConfig) event.config.getAdvertisingConfig();
            sdkSettings = ImaSdkSettingsMapper.toImaSdkSettings(ImaSdkFactory.getInstance(), daiConfig.imaSdkSettings);
        } else if (event.config.getAdvertisingConfig() instanceof ImaDaiAdvertisingConfig) {
            sdkSettings = ((ImaDaiAdvertisingConfig) event.config.getAdvertisingConfig()).getImaSdkSettings();
        }
    }

    private void pauseAdPlayback() {
        adController.onPause();
    }

    private void resumeAdPlayback() {
        adController.onResume();
    }

    private void releaseController() {
        // The null check makes repeated destroy calls harmless.
        if (adController != null) {
            adController.release();
            adController = null;
        }
    }

    private void createController() {
        // The current friendly obstruction views become the overlay views that the controller
        // registers with IMA. The sdkSettings in effect at this moment are passed in.
        List overlayViews = friendlyObstructions.getViews();
        adController = DaiControllerFactory.createController(context, lifecycleDispatcher, player, playerConfig, firstFrameEvents, playlistItemEvents, timeEvents, adContainer, adConfig, overlayViews, sdkSettings, pluginServices);
    }
}
