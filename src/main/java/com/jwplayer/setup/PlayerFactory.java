/*
 * Builds one fully wired player from a context, lifecycle owner, player view, ad container, web
 * view and configuration, and returns it as a JWPlayer. For each of seventeen event categories,
 * createPlayer makes a parser, a primary and a secondary dispatcher, and a handler fed from the
 * web view, and bundles them in EventRouting. The primary set goes mostly to the model, providers,
 * core player and plugins; the secondary set goes as a whole to JWPlayerImpl and the UI factory.
 * Cast and IMA parts are built only when their classes are present, and cast also needs device
 * support and a model name not starting with "AFT". A shared list collects initialization
 * listeners, and finishInit binds fullscreen handling and then calls each listener with the
 * finished player.
 */
package com.jwplayer.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.android.volley.RequestQueue;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.jwplayer.api.ApiEventDispatcher;
import com.jwplayer.api.ApiFactory;
import com.jwplayer.api.JWPlayerImpl;
import com.jwplayer.api.serialization.json.AdBreakJsonSerializer;
import com.jwplayer.api.serialization.json.AdScheduleJsonSerializer;
import com.jwplayer.api.serialization.json.AdvertisingJsonSerializer;
import com.jwplayer.api.serialization.json.EventJsonSerializer;
import com.jwplayer.api.serialization.json.EventSerializerFactory;
import com.jwplayer.api.serialization.json.MediaSourceJsonSerializer;
import com.jwplayer.api.serialization.json.PlayerConfigJsonSerializer;
import com.jwplayer.api.serialization.json.PlaylistItemJsonSerializer;
import com.jwplayer.api.serialization.json.PlaylistItemSerializerFactory;
import com.jwplayer.cast.CastAvailability;
import com.jwplayer.cast.CastBridge;
import com.jwplayer.cast.CastControllerImpl;
import com.jwplayer.cast.CastInitializer;
import com.jwplayer.cast.CastMediaConverter;
import com.jwplayer.cast.CastPlayerAdapter;
import com.jwplayer.feed.FeedLoader;
import com.jwplayer.feed.FeedParser;
import com.jwplayer.ima.ImaContainerManager;
import com.jwplayer.ima.ImaPlugin;
import com.jwplayer.ima.ImaProviderBridge;
import com.jwplayer.ima.dai.ImaDaiPlugin;
import com.jwplayer.ima.dai.StreamRequestFactory;
import com.jwplayer.ima.factories.AdsRenderingSettingsFactory;
import com.jwplayer.ima.factories.AdsRequestFactory;
import com.jwplayer.internal.AudioApi;
import com.jwplayer.internal.CastApi;
import com.jwplayer.internal.MetadataApi;
import com.jwplayer.internal.PlaybackRateApi;
import com.jwplayer.internal.PlayerBridgeImpl;
import com.jwplayer.internal.QualityApi;
import com.jwplayer.internal.SetupManager;
import com.jwplayer.internal.TracksApi;
import com.jwplayer.internal.providers.ProviderManager;
import com.jwplayer.internal.providers.ProviderSettings;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.fullscreen.FullscreenDialog;
import com.jwplayer.pub.api.fullscreen.FullscreenHandler;
import com.jwplayer.pub.api.license.LicenseUtil;
import com.jwplayer.pub.api.offline.OfflineDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.AccessibilityController;
import com.jwplayer.ui.ControlsBinder;
import com.jwplayer.ui.UiComponentsFactory;
import com.jwplayer.ui.preview.ThumbnailsLoader;
import com.jwplayer.ui.preview.chapters.ChapterParser;
import com.jwplayer.ui.preview.chapters.ChapterProvider;
import com.jwplayer.ui.tracking.ControlsPlaybackStartTracker;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.BuildInfo;
import com.longtailvideo.jwplayer.PlayerStateRelay;
import com.longtailvideo.jwplayer.ads.AdsJsApi;
import com.longtailvideo.jwplayer.analytics.internal.AnalyticsDispatcher;
import com.longtailvideo.jwplayer.analytics.internal.AnalyticsInitListener;
import com.longtailvideo.jwplayer.analytics.internal.AnalyticsProviderTracker;
import com.longtailvideo.jwplayer.core.CommandQueue;
import com.longtailvideo.jwplayer.core.CoreComponents;
import com.longtailvideo.jwplayer.core.CorePlayer;
import com.jwplayer.cast.JsBridge;
import com.longtailvideo.jwplayer.core.JsCommandExecutor;
import com.longtailvideo.jwplayer.core.JsCommandSender;
import com.longtailvideo.jwplayer.core.JsPlaylistHandler;
import com.longtailvideo.jwplayer.core.JsViewabilityApi;
import com.longtailvideo.jwplayer.core.PlayerModel;
import com.longtailvideo.jwplayer.core.PlayerStateObserver;
import com.longtailvideo.jwplayer.core.PlaylistItemTracker;
import com.longtailvideo.jwplayer.core.ScreenStateObserver;
import com.longtailvideo.jwplayer.core.event.dispatch.AdvertisingEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.AudioEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.GeneralEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.MetadataEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.PipEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.PlaybackEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.PlaylistEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.QualityEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.RelatedEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.ResizeEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.SeekRangeDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.ViewabilityEventDispatcher;
import com.longtailvideo.jwplayer.core.event.dispatch.VolumeEventDispatcher;
import com.longtailvideo.jwplayer.core.event.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.event.handlers.MetadataEventHandler;
import com.longtailvideo.jwplayer.core.event.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.event.handlers.PluginEventHandler;
import com.longtailvideo.jwplayer.core.event.handlers.QualityEventHandler;
import com.longtailvideo.jwplayer.core.event.parsers.AdvertisingEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.AudioEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.BufferEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.CaptionsEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.CastEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.ControlsEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.EventRouting;
import com.longtailvideo.jwplayer.core.event.parsers.GeneralEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.MetadataEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.PipEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.PlaybackEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.PlaybackEventTracker;
import com.longtailvideo.jwplayer.core.event.parsers.PlaylistEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.QualityEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.RelatedEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.ResizeEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.SeekEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.ViewabilityEventParser;
import com.longtailvideo.jwplayer.core.event.parsers.VolumeEventParser;
import com.longtailvideo.jwplayer.core.events.types.AdvertisingEventType;
import com.longtailvideo.jwplayer.core.events.types.AudioEventType;
import com.longtailvideo.jwplayer.core.events.types.BufferEventType;
import com.longtailvideo.jwplayer.core.events.types.CaptionsEventType;
import com.longtailvideo.jwplayer.core.events.types.CastEventType;
import com.longtailvideo.jwplayer.core.events.types.ControlsEventType;
import com.longtailvideo.jwplayer.core.events.types.GeneralEventType;
import com.longtailvideo.jwplayer.core.events.types.PipEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.RelatedEventType;
import com.longtailvideo.jwplayer.core.events.types.ResizeEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;
import com.longtailvideo.jwplayer.core.events.types.ViewabilityEventType;
import com.longtailvideo.jwplayer.core.events.types.VolumeEventType;
import com.longtailvideo.jwplayer.core.js.JsActionApi;
import com.longtailvideo.jwplayer.core.js.JsCastApi;
import com.longtailvideo.jwplayer.core.js.JsPipApi;
import com.longtailvideo.jwplayer.core.js.JsTracksApi;
import com.longtailvideo.jwplayer.core.providers.PlaybackProviderController;
import com.longtailvideo.jwplayer.core.providers.ProviderErrorListener;
import com.longtailvideo.jwplayer.fullscreen.FullscreenDialogFactoryImpl;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandlerFactory;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandlerViewBindingSupport;
import com.longtailvideo.jwplayer.fullscreen.FullscreenModeSetter;
import com.longtailvideo.jwplayer.fullscreen.FullscreenSystemUiHelper;
import com.longtailvideo.jwplayer.pip.PipPluginFactory;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.longtailvideo.jwplayer.player.MediaPlayerFactory;
import com.longtailvideo.jwplayer.player.PlayerViewabilityTracker;
import com.longtailvideo.jwplayer.player.seek.SeekRangeHandler;
import com.longtailvideo.jwplayer.player.surface.SurfaceController;
import com.longtailvideo.jwplayer.playlist.PlaylistBuilderImpl;
import com.longtailvideo.jwplayer.playlist.PlaylistLoader;
import com.longtailvideo.jwplayer.playlist.PlaylistProvider;
import com.longtailvideo.jwplayer.setup.SetupCallback;
import com.longtailvideo.jwplayer.setup.SetupEnvironment;
import com.longtailvideo.jwplayer.setup.SetupEnvironmentFactory;
import com.longtailvideo.jwplayer.setup.SetupHandler;
import com.longtailvideo.jwplayer.setup.SetupJsApi;
import com.longtailvideo.jwplayer.setup.SetupListenerRegistry;
import com.longtailvideo.jwplayer.system.SystemSettingsMonitor;
import com.longtailvideo.jwplayer.util.ClassUtils;
import com.longtailvideo.jwplayer.util.DeviceHelper;
import com.longtailvideo.jwplayer.util.OptionalFeature;
import com.longtailvideo.jwplayer.util.SetupValidator;
import com.longtailvideo.jwplayer.util.SystemClockWrapper;
import com.longtailvideo.jwplayer.util.VastLoaderImpl;
import com.longtailvideo.jwplayer.util.WebViewLifecycleObserver;
import com.longtailvideo.jwplayer.util.device.DeviceInfoProvider;
import com.longtailvideo.jwplayer.util.network.NetworkMonitor;
import com.longtailvideo.jwplayer.vast.plugin.VastContext;
import com.longtailvideo.jwplayer.vast.plugin.VastErrorMessageBuilder;
import com.longtailvideo.jwplayer.vast.plugin.VastEventDispatcher;
import com.longtailvideo.jwplayer.vast.plugin.VastFactoryImpl;
import com.longtailvideo.jwplayer.vast.plugin.VastPlugin;
import com.longtailvideo.jwplayer.vast.plugin.VastXapPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Wires together all components of a player instance.
 */
public abstract class PlayerFactory {

    /**
     * Creates a new JWPlayer instance with the given configuration. Must be called on the main thread.
     */
    public static JWPlayer createPlayer(
        Context context,
        LifecycleOwner lifecycleOwner,
        JWPlayerView jwPlayerView,
        ViewGroup imaAdContainer,
        WebView mainWebView,
        PlayerConfig config,
        JWPlayer.PlayerInitializationListener listener,
        OfflineDelegate offlineDelegate
    ) {
        new DeviceHelper();
        // OptionalFeature.CHROMECAST carries a mutable available flag on a shared constant. The
        // class lookup runs only while that flag is false, so a successful lookup is remembered
        // across calls and a failed one is retried on the next call.
        OptionalFeature chromecast = OptionalFeature.CHROMECAST;
        if (!chromecast.available) {
            chromecast.available = ClassUtils.isClassAvailable(chromecast.className);
        }
        boolean castAvailable;
        // castAvailable is true only when the cast classes exist and
        // CastAvailability.isCastAvailable accepts the context. If either check fails it stays
        // false, and no cast SDK type is touched.
        if (chromecast.available) {
            new CastAvailability();
            castAvailable = CastAvailability.isCastAvailable(context);
        } else {
            castAvailable = false;
        }
        String deviceModel = Build.MODEL;
        // Build.MODEL values beginning with "AFT" set isFireTv. For those models castContext and
        // mediaRouter are never requested, even when cast support is present.
        boolean isFireTv = deviceModel.startsWith("AFT");
        MediaRouter mediaRouter;
        CastContext castContext;
        // castContext and mediaRouter are either both set or both null. The session manager lookup
        // near the UI factory depends on this and yields null whenever castContext is null.
        if (!isFireTv && castAvailable) {
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        } else {
            castContext = null;
            mediaRouter = null;
        }

        // These two categories keep their dispatchers in explicit two-slot arrays because the
        // arrays themselves are handed to their JsEventHandler. Slot 0 holds the primary
        // dispatcher and slot 1 the secondary, both filled just below.
        PlaylistEventDispatcher[] playlistDispatchers = new PlaylistEventDispatcher[2];
        AdvertisingEventDispatcher[] advertisingDispatchers = new AdvertisingEventDispatcher[2];
        // Handler() without a looper binds to the calling thread's looper. On the main thread,
        // which this method requires, mainHandler and every per-handler new Handler() below
        // therefore post to the main looper.
        Handler mainHandler = new Handler();
        // Raw list shared during wiring. It goes to EventRouting, ProviderFactory and
        // UiComponentsFactory, and this method itself adds the analytics listener, the cast
        // initializer, the state relay and the caller's listener. finishInit later casts every
        // entry to PlayerInitializationListener and calls it once.
        final ArrayList playerInitializationListeners = new ArrayList<>();
        // One SeekRangeDispatcher instance is passed to SeekRangeHandler, CastInitializer,
        // ProviderFactory and UiComponentsFactory, so all of them share the same listener set.
        SeekRangeDispatcher seekRangeDispatcher = new SeekRangeDispatcher(mainHandler);
        // The setup chain is bound explicitly to context.getMainLooper(). SetupHandler gets a
        // handler on that looper, the registry wraps the handler, and SetupCallback wraps the
        // registry. The same registry is later given to MediaPlayerFactory through
        // setupCallback.listenerRegistry.
        Handler setupLooperHandler = new Handler(context.getMainLooper());
        SetupHandler setupHandler = new SetupHandler(setupLooperHandler);
        SetupListenerRegistry setupListenerRegistry = new SetupListenerRegistry(setupHandler);
        SetupCallback setupCallback = new SetupCallback(setupListenerRegistry);
        // One JsBridge, built on the application context and the main web view, is passed to every
        // Js*Api and *Api created in this method. These include tracks, picture-in-picture, cast,
        // ads, setup, quality, audio, metadata and playback rate.
        JsBridge jsBridge = new JsBridge(context.getApplicationContext(), mainWebView);
        // SeekRangeHandler combines the bridge with the shared seek range dispatcher. It is later
        // passed to both the UI factory and JWPlayerImpl.
        SeekRangeHandler seekRangeHandler = new SeekRangeHandler(jsBridge, seekRangeDispatcher);
        PlaylistLoader playlistLoader = new PlaylistLoader(jsBridge);
        // jsTracksApi goes to the UI factory and jsPipApi to the picture-in-picture factory;
        // neither is used elsewhere here.
        JsTracksApi jsTracksApi = new JsTracksApi(jsBridge);
        JsPipApi jsPipApi = new JsPipApi(jsBridge);

        // Each event handler receives events from the web view and forwards them
        // to a primary and a secondary dispatcher.
        AdvertisingEventDispatcher primaryAdvertising = advertisingDispatchers[0] = new AdvertisingEventDispatcher(mainHandler);
        // The local variables and the array slots refer to the same dispatcher objects. Listeners
        // added through primaryAdvertising therefore receive what the advertising handler sends to
        // slot 0.
        AdvertisingEventDispatcher secondaryAdvertising = advertisingDispatchers[1] = new AdvertisingEventDispatcher(mainHandler);
        AdvertisingEventParser advertisingParser = new AdvertisingEventParser();
        // Each generic JsEventHandler gets its own new Handler(), the shared mainHandler and web
        // view, a name string, the category's event-type enum class, a parser, and the two-element
        // dispatcher array it forwards parsed events to.
        JsEventHandler advertisingHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "AdvertisingEventHandler", AdvertisingEventType.class, advertisingParser, advertisingDispatchers);

        PlaylistEventDispatcher primaryPlaylist = playlistDispatchers[0] = new PlaylistEventDispatcher(mainHandler);
        PlaylistEventDispatcher secondaryPlaylist = playlistDispatchers[1] = new PlaylistEventDispatcher(mainHandler);
        // Playlist events carry playlist items, so this parser gets an item serializer. The
        // related parser, the cast initializer and JsPlaylistHandler each create their own
        // serializer from the same factory rather than sharing this one.
        PlaylistItemJsonSerializer playlistItemSerializer = PlaylistItemSerializerFactory.create();
        PlaylistEventParser playlistParser = new PlaylistEventParser(playlistItemSerializer);
        JsEventHandler playlistHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "PlaylistEventHandler", PlaylistEventType.class, playlistParser, playlistDispatchers);

        // Playback dispatchers, like the metadata and seek ones, take a playlist and an
        // advertising dispatcher besides mainHandler. Both members of each such pair are given the
        // primary playlist and primary advertising instances.
        PlaybackEventDispatcher primaryPlayback = new PlaybackEventDispatcher(mainHandler, primaryPlaylist, primaryAdvertising);
        PlaybackEventDispatcher secondaryPlayback = new PlaybackEventDispatcher(mainHandler, primaryPlaylist, primaryAdvertising);
        PlaybackEventDispatcher[] playbackDispatchers = {primaryPlayback, secondaryPlayback};
        // The PlaybackEventTracker goes only to the playback handler, a dedicated class rather
        // than the generic JsEventHandler. The handler fills the playback slot of
        // EventRouting.Handlers, and that slot is later read for the playlist builder,
        // CoreFactory, CorePlayer, the PiP factory and JWPlayerImpl.
        PlaybackEventTracker playbackTracker = new PlaybackEventTracker();
        PlaybackEventParser playbackParser = new PlaybackEventParser();
        PlaybackEventHandler playbackHandler = new PlaybackEventHandler(new Handler(), mainHandler, mainWebView,
            "PlaybackEventHandler", playbackParser, playbackDispatchers, playbackTracker);

        AudioEventDispatcher primaryAudio = new AudioEventDispatcher(mainHandler);
        AudioEventDispatcher secondaryAudio = new AudioEventDispatcher(mainHandler);
        AudioEventDispatcher[] audioDispatchers = {primaryAudio, secondaryAudio};
        AudioEventParser audioParser = new AudioEventParser();
        JsEventHandler audioHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "AudioEventHandler", AudioEventType.class, audioParser, audioDispatchers);

        BufferEventDispatcher primaryBuffer = new BufferEventDispatcher(mainHandler);
        BufferEventDispatcher secondaryBuffer = new BufferEventDispatcher(mainHandler);
        BufferEventDispatcher[] bufferDispatchers = {primaryBuffer, secondaryBuffer};
        BufferEventParser bufferParser = new BufferEventParser();
        JsEventHandler bufferHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "BufferEventHandler", BufferEventType.class, bufferParser, bufferDispatchers);

        CaptionsEventDispatcher primaryCaptions = new CaptionsEventDispatcher(mainHandler);
        CaptionsEventDispatcher secondaryCaptions = new CaptionsEventDispatcher(mainHandler);
        CaptionsEventDispatcher[] captionsDispatchers = {primaryCaptions, secondaryCaptions};
        CaptionsEventParser captionsParser = new CaptionsEventParser();
        JsEventHandler captionsHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "CaptionsEventHandler", CaptionsEventType.class, captionsParser, captionsDispatchers);

        ControlsEventDispatcher primaryControls = new ControlsEventDispatcher(mainHandler);
        ControlsEventDispatcher secondaryControls = new ControlsEventDispatcher(mainHandler);
        ControlsEventDispatcher[] controlsDispatchers = {primaryControls, secondaryControls};
        ControlsEventParser controlsParser = new ControlsEventParser();
        JsEventHandler controlsHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "ControlsEventHandler", ControlsEventType.class, controlsParser, controlsDispatchers);

        // Metadata and quality also use dedicated handler classes. Unlike the generic
        // JsEventHandler, their constructors take no event-type enum class.
        MetadataEventDispatcher primaryMetadata = new MetadataEventDispatcher(mainHandler, primaryPlaylist, primaryAdvertising);
        MetadataEventDispatcher secondaryMetadata = new MetadataEventDispatcher(mainHandler, primaryPlaylist, primaryAdvertising);
        MetadataEventDispatcher[] metadataDispatchers = {primaryMetadata, secondaryMetadata};
        MetadataEventParser metadataParser = new MetadataEventParser();
        MetadataEventHandler metadataHandler = new MetadataEventHandler(new Handler(), mainHandler, mainWebView,
            "MetadataEventHandler", metadataParser, metadataDispatchers);

        QualityEventDispatcher primaryQuality = new QualityEventDispatcher(mainHandler);
        QualityEventDispatcher secondaryQuality = new QualityEventDispatcher(mainHandler);
        QualityEventDispatcher[] qualityDispatchers = {primaryQuality, secondaryQuality};
        QualityEventParser qualityParser = new QualityEventParser();
        QualityEventHandler qualityHandler = new QualityEventHandler(new Handler(), mainHandler, mainWebView,
            "QualityEventHandler", qualityParser, qualityDispatchers);

        RelatedEventDispatcher primaryRelated = new RelatedEventDispatcher(mainHandler);
        RelatedEventDispatcher secondaryRelated = new RelatedEventDispatcher(mainHandler);
        RelatedEventDispatcher[] relatedDispatchers = {primaryRelated, secondaryRelated};
        // Related events also carry playlist items, so the related parser gets a serializer of its
        // own.
        PlaylistItemJsonSerializer relatedItemSerializer = PlaylistItemSerializerFactory.create();
        RelatedEventParser relatedParser = new RelatedEventParser(relatedItemSerializer);
        // Related events are the only category routed through PluginEventHandler. It takes one
        // more argument, "related", after the dispatcher array.
        PluginEventHandler relatedHandler = new PluginEventHandler<>(new Handler(), mainHandler, mainWebView,
            "RelatedEventHandler", RelatedEventType.class, relatedParser, relatedDispatchers, "related");

        PipEventDispatcher primaryPip = new PipEventDispatcher(mainHandler);
        PipEventDispatcher secondaryPip = new PipEventDispatcher(mainHandler);
        PipEventDispatcher[] pipDispatchers = {primaryPip, secondaryPip};
        PipEventParser pipParser = new PipEventParser();
        JsEventHandler pipHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "PipEventHandler", PipEventType.class, pipParser, pipDispatchers);

        SeekEventDispatcher primarySeek = new SeekEventDispatcher(mainHandler, primaryPlaylist, primaryAdvertising);
        SeekEventDispatcher secondarySeek = new SeekEventDispatcher(mainHandler, primaryPlaylist, primaryAdvertising);
        SeekEventDispatcher[] seekDispatchers = {primarySeek, secondarySeek};
        SeekEventParser seekParser = new SeekEventParser();
        JsEventHandler seekHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "SeekEventHandler", SeekEventType.class, seekParser, seekDispatchers);

        ViewabilityEventDispatcher primaryViewability = new ViewabilityEventDispatcher(mainHandler);
        ViewabilityEventDispatcher secondaryViewability = new ViewabilityEventDispatcher(mainHandler);
        ViewabilityEventDispatcher[] viewabilityDispatchers = {primaryViewability, secondaryViewability};
        ViewabilityEventParser viewabilityParser = new ViewabilityEventParser();
        JsEventHandler viewabilityHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "ViewabilityEventHandler", ViewabilityEventType.class, viewabilityParser, viewabilityDispatchers);

        VolumeEventDispatcher primaryVolume = new VolumeEventDispatcher(mainHandler);
        VolumeEventDispatcher secondaryVolume = new VolumeEventDispatcher(mainHandler);
        VolumeEventDispatcher[] volumeDispatchers = {primaryVolume, secondaryVolume};
        VolumeEventParser volumeParser = new VolumeEventParser();
        JsEventHandler volumeHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "VolumeEventHandler", VolumeEventType.class, volumeParser, volumeDispatchers);

        GeneralEventDispatcher primaryGeneral = new GeneralEventDispatcher(mainHandler);
        GeneralEventDispatcher secondaryGeneral = new GeneralEventDispatcher(mainHandler);
        GeneralEventDispatcher[] generalDispatchers = {primaryGeneral, secondaryGeneral};
        GeneralEventParser generalParser = new GeneralEventParser();
        JsEventHandler generalHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "GeneralEventHandler", GeneralEventType.class, generalParser, generalDispatchers);

        ResizeEventDispatcher primaryResize = new ResizeEventDispatcher(mainHandler);
        ResizeEventDispatcher secondaryResize = new ResizeEventDispatcher(mainHandler);
        ResizeEventDispatcher[] resizeDispatchers = {primaryResize, secondaryResize};
        ResizeEventParser resizeParser = new ResizeEventParser();
        JsEventHandler resizeHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "ResizeEventHandler", ResizeEventType.class, resizeParser, resizeDispatchers);

        CastEventDispatcher primaryCast = new CastEventDispatcher(mainHandler);
        CastEventDispatcher secondaryCast = new CastEventDispatcher(mainHandler);
        CastEventDispatcher[] castDispatchers = {primaryCast, secondaryCast};
        CastEventParser castParser = new CastEventParser();
        JsEventHandler castHandler = new JsEventHandler<>(new Handler(), mainHandler, mainWebView,
            "CastEventHandler", CastEventType.class, castParser, castDispatchers);

        // These constructors are positional. The handler bundle and both dispatcher bundles list
        // the same seventeen categories in the same order, advertising first and cast last, and
        // the handler bundle also receives the initialization-listener list.
        EventRouting.Handlers routers = new EventRouting.Handlers(advertisingHandler, playlistHandler, playbackHandler,
            audioHandler, bufferHandler, captionsHandler, controlsHandler, metadataHandler, qualityHandler,
            relatedHandler, pipHandler, seekHandler, viewabilityHandler, volumeHandler, generalHandler, resizeHandler,
            castHandler, playerInitializationListeners);
        EventRouting.Dispatchers firstDispatchers = new EventRouting.Dispatchers(primaryAdvertising, primaryPlaylist,
            primaryPlayback, primaryAudio, primaryBuffer, primaryCaptions, primaryControls, primaryMetadata,
            primaryQuality, primaryRelated, primaryPip, primarySeek, primaryViewability, primaryVolume, primaryGeneral,
            primaryResize, primaryCast);
        EventRouting.Dispatchers secondDispatchers = new EventRouting.Dispatchers(secondaryAdvertising,
            secondaryPlaylist, secondaryPlayback, secondaryAudio, secondaryBuffer, secondaryCaptions,
            secondaryControls, secondaryMetadata, secondaryQuality, secondaryRelated, secondaryPip, secondarySeek,
            secondaryViewability, secondaryVolume, secondaryGeneral, secondaryResize, secondaryCast);
        // Components joins the handler bundle with the primary and secondary dispatcher bundles.
        // From here on, wiring mostly reads dispatchers back through primaryEventDispatchers,
        // secondaryEventDispatchers and eventRouterBundle instead of the locals above.
        final EventRouting.Components eventRouterBundle = new EventRouting.Components(routers, firstDispatchers,
            secondDispatchers);
        final EventRouting.Dispatchers primaryEventDispatchers = eventRouterBundle.primary;
        final EventRouting.Dispatchers secondaryEventDispatchers = eventRouterBundle.secondary;

        // analyticsInitListener is the first listener this method adds. It is therefore called
        // before the cast initializer, the state relay and the caller's listener. The same
        // instance also goes to the providers and JWPlayerImpl.
        AnalyticsDispatcher analyticsDispatcher = new AnalyticsDispatcher();
        AnalyticsInitListener analyticsInitListener = new AnalyticsInitListener();
        playerInitializationListeners.add(analyticsInitListener);
        // One ExoPlayerSettingImpl is shared by ProviderFactory, MediaPlayerFactory and
        // JWPlayerImpl, and one ApiEventDispatcher by the VAST plugin, CorePlayer, ImaDaiPlugin
        // and JWPlayerImpl.
        final ExoPlayerSettingImpl exoPlayerSetting = new ExoPlayerSettingImpl();
        final ApiEventDispatcher apiEventDispatcher = new ApiEventDispatcher();
        // The controls container is taken from the player view once and given to both CorePlayer
        // and ControlsBinder.
        final ControlsContainerView controlsContainerView = jwPlayerView.getControlsContainer();
        new ProviderFactory();
        new CoreFactory();
        Lifecycle lifecycle = lifecycleOwner.getLifecycle();
        // LifecycleEventDispatcher wraps the owner's lifecycle and is passed to the cast
        // controller, providers, VAST, IMA, CorePlayer, viewability, accessibility, PiP and
        // fullscreen parts, so they observe one source.
        LifecycleEventDispatcher lifecycleEventDispatcher = new LifecycleEventDispatcher(lifecycle);
        // playlistLoaderImpl observes ON_CREATE, ON_START, ON_RESUME and ON_DESTROY, with no pause
        // or stop. The same instance is later handed to PlaylistBuilderImpl and FeedLoader.
        PlaylistLoaderImpl playlistLoaderImpl = new PlaylistLoaderImpl();
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_CREATE, playlistLoaderImpl);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, playlistLoaderImpl);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_START, playlistLoaderImpl);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_RESUME, playlistLoaderImpl);
        // PlaylistProvider wraps the JS-side PlaylistLoader. The builder combines it with the
        // lifecycle-registered loader, the primary playback and playlist dispatchers, and the
        // routed playback handler.
        PlaylistProvider playlistProvider = new PlaylistProvider(playlistLoader);
        PlaylistBuilderImpl playlistBuilder = new PlaylistBuilderImpl(context, primaryEventDispatchers.playback,
            primaryEventDispatchers.playlist, eventRouterBundle.handlers.playback, playlistProvider, playlistLoaderImpl);
        // playerStateObserver is one instance shared by CastInitializer and UiComponentsFactory.
        PlayerStateObserver playerStateObserver = new PlayerStateObserver();
        // The check throws IllegalStateException before setupCallback is registered and before any
        // provider, plugin or core player is created. A call from another thread therefore stops
        // before that wiring starts.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be called from the main thread!");
        }

        // Setup completes on the first playlist item or fails on a setup error
        EventDispatcher playlistEvents = primaryEventDispatchers.playlist;
        EventDispatcher generalEvents = primaryEventDispatchers.general;
        // Both registrations happen before CorePlayer, SetupManager, CoreFactory and the providers
        // receive setupCallback, so they are in place before any of those can emit.
        playlistEvents.addListener(PlaylistEventType.PLAYLIST_ITEM, setupCallback);
        generalEvents.addListener(GeneralEventType.SETUP_ERROR, setupCallback);

        // PlayerModel receives the primary dispatchers of thirteen categories plus the config.
        // Metadata, related, pip and viewability are not passed to it.
        PlayerModel playerModel = new PlayerModel(primaryEventDispatchers.playback, primaryEventDispatchers.advertising,
            primaryEventDispatchers.audio, primaryEventDispatchers.buffer, primaryEventDispatchers.captions,
            primaryEventDispatchers.playlist, primaryEventDispatchers.quality, primaryEventDispatchers.seek,
            primaryEventDispatchers.volume, primaryEventDispatchers.controls, primaryEventDispatchers.resize,
            primaryEventDispatchers.general, primaryEventDispatchers.cast, config);
        // The holder whose fullscreenHandler and fullscreenFlags finishInit reads and fills.
        // createPlayer later passes player.fullscreenSupport, taken from the core player, on to
        // finishInit.
        FullscreenHandlerViewBindingSupport fullscreenSupport = new FullscreenHandlerViewBindingSupport(mainHandler);
        SystemSettingsMonitor systemSettingsMonitor = new SystemSettingsMonitor(context);
        NetworkMonitor networkMonitor = new NetworkMonitor(context);
        // Commands to the web view go through JsCommandExecutor, which uses a JsCommandSender on
        // the same bridge. CommandQueue wraps that executor and is shared by the providers, the
        // provider controller and CorePlayer.
        JsCommandExecutor commandExecutor = new JsCommandExecutor(jsBridge, new JsCommandSender(jsBridge));
        MediaSourceJsonSerializer mediaSourceSerializer = new MediaSourceJsonSerializer();
        // JsCastApi, built with a media source serializer, is shared by CastInitializer and both
        // ProviderFactory calls.
        JsCastApi jsCastApi = new JsCastApi(jsBridge, mediaSourceSerializer);
        JsActionApi jsActionApi = new JsActionApi(jsBridge);
        new PlaylistLoader(jsBridge);
        CommandQueue commandQueue = new CommandQueue(commandExecutor);
        new ScreenStateObserver(context, primaryEventDispatchers.playback, primaryEventDispatchers.advertising);
        AdsJsApi adsJsApi = new AdsJsApi(jsBridge);
        SetupJsApi setupJsApi = new SetupJsApi(jsBridge);
        new DeviceHelper();
        // areWeFireTV uses the same "AFT" model-prefix test as isFireTv. It gates the cast branch
        // below and is the flag passed to ProviderFactory.
        final boolean areWeFireTV = deviceModel.startsWith("AFT");
        if (!chromecast.available) {
            chromecast.available = ClassUtils.isClassAvailable(chromecast.className);
        }
        boolean castSupported;
        if (chromecast.available) {
            new CastAvailability();
            castSupported = CastAvailability.isCastAvailable(context);
        } else {
            castSupported = false;
        }

        // Setup Chromecast
        CastPlayerAdapter castPlayer;
        // CastControllerImpl receives the castContext and mediaRouter looked up earlier under the
        // same model-prefix test. It also gets the primary general dispatcher, jsActionApi and the
        // web view.
        if (!areWeFireTV && castSupported) {
            CastBridge castBridge = new CastBridge(jsBridge);
            CastControllerImpl castController = new CastControllerImpl(castContext, mediaRouter, castBridge,
                mainHandler, lifecycleEventDispatcher, primaryEventDispatchers.general, jsActionApi, mainWebView);
            PlaylistItemJsonSerializer castItemSerializer = PlaylistItemSerializerFactory.create();
            MediaSourceJsonSerializer castSourceSerializer = new MediaSourceJsonSerializer();
            CastMediaConverter castMediaConverter = new CastMediaConverter(castSourceSerializer);
            // CastInitializer receives both the primary and secondary seek dispatchers and joins
            // the initialization list, so finishInit calls it with the finished player. castPlayer
            // combines it with the controller and goes to PlayerBridgeImpl and CorePlayer, which
            // get null when this branch is skipped.
            CastInitializer castInitializer = new CastInitializer(castContext, castBridge, mainHandler,
                castItemSerializer, castMediaConverter, primaryEventDispatchers.seek, secondaryEventDispatchers.seek,
                primaryEventDispatchers.advertising, seekRangeDispatcher, primaryEventDispatchers.playback, jsCastApi,
                mainWebView, playerStateObserver);
            playerInitializationListeners.add(castInitializer);
            castPlayer = new CastPlayerAdapter(castInitializer, castController);
        } else {
            castPlayer = null;
        }

        EventJsonSerializer eventSerializer = EventSerializerFactory.create();
        // CoreFactory.create returns the display controller, display state and event forwarder.
        // CorePlayer takes all three, and SetupManager takes the same displayController and
        // displayState instances.
        CoreFactory.Components coreComponents = CoreFactory.create(mainWebView, context, mainHandler,
            eventRouterBundle, setupCallback, eventRouterBundle.handlers.playback, jsBridge);
        // One ProviderErrorListener, bound to the primary general dispatcher, is shared by the
        // providers, the provider controller and ImaPlugin.
        ProviderErrorListener providerErrorListener = new ProviderErrorListener(primaryEventDispatchers.general);
        // createProviders and createProviderController take nearly the same arguments, but only
        // createProviders also takes the web view. The returned list goes into ProviderManager,
        // while the controller is passed to CorePlayer separately.
        List providers = ProviderFactory.createProviders(lifecycleEventDispatcher, mainWebView, mainHandler, context,
            jwPlayerView, exoPlayerSetting, eventRouterBundle, playerModel, analyticsInitListener, setupCallback,
            analyticsDispatcher, areWeFireTV, playerInitializationListeners, commandQueue, providerErrorListener,
            seekRangeDispatcher, jsCastApi, offlineDelegate);
        PlaylistLoaderImpl vastPlaylistLoader = new PlaylistLoaderImpl();
        ProviderManager providerManager = new ProviderManager(providers, mainHandler, mainWebView);
        PlaybackProviderController providerController = ProviderFactory.createProviderController(
            lifecycleEventDispatcher, mainHandler, context, jwPlayerView, exoPlayerSetting, eventRouterBundle,
            playerModel, analyticsInitListener, setupCallback, analyticsDispatcher, areWeFireTV,
            playerInitializationListeners, commandQueue, providerErrorListener, seekRangeDispatcher, jsCastApi,
            offlineDelegate);

        // Initialize the VastPlugin
        String version = "4.21.0+" + BuildInfo.BUILD_NUMBER;
        // The VAST plugin gets the application context, while VastContext is built on the context
        // passed in, which may be an Activity. The version string is a literal prefix joined to
        // BuildInfo.BUILD_NUMBER with a plus sign.
        Context context2 = context.getApplicationContext();
        // vastPlaylistLoader is a separate PlaylistLoaderImpl, distinct from the instance
        // registered with the lifecycle dispatcher and used by the playlist builder and feed
        // loader.
        VastContext vastContext = new VastContext(context, vastPlaylistLoader, lifecycleEventDispatcher);
        VastErrorMessageBuilder vastErrorMessageBuilder = new VastErrorMessageBuilder();
        VastXapPlugin vastXapPlugin = new VastXapPlugin();
        VastLoaderImpl vastLoader = new VastLoaderImpl();
        VastFactoryImpl vastFactory = new VastFactoryImpl();
        VastEventDispatcher vastEventDispatcher = new VastEventDispatcher();
        // The plugin instance is not stored here. It receives the primary advertising, volume,
        // resize and general dispatchers, the shared apiEventDispatcher and its own VAST helpers
        // through the constructor.
        new VastPlugin(jwPlayerView, version, context2, primaryEventDispatchers.advertising,
            primaryEventDispatchers.volume, primaryEventDispatchers.resize, primaryEventDispatchers.general,
            vastContext, lifecycleEventDispatcher, vastErrorMessageBuilder, vastXapPlugin, vastLoader, vastFactory,
            apiEventDispatcher, vastEventDispatcher);

        // setupEnvironment is created once from the context and shared by CorePlayer and
        // SetupManager.
        SetupEnvironment setupEnvironment = SetupEnvironmentFactory.create(context);
        // The bridge combines jsBridge, the model, the cast adapter (null when cast is off) and
        // the playlist builder. It goes directly to CorePlayer, ImaDaiPlugin and
        // WebViewLifecycleObserver, and into CoreComponents.Group, whose playerBridge field the
        // UI, metadata, PiP and public player read.
        PlayerBridgeImpl playerBridge = new PlayerBridgeImpl(jsBridge, playerModel, castPlayer, playlistBuilder);
        SystemClockWrapper clock = new SystemClockWrapper();
        // CorePlayer takes the primary dispatchers it needs, the secondary resize dispatcher, the
        // command queue, the provider manager and controller, the bridge and a clock wrapper. The
        // rest of this method reads its model, providerController, castPlayerAdapter,
        // fullscreenSupport and playlistController fields.
        CorePlayer corePlayer = new CorePlayer(context, lifecycleEventDispatcher, mainHandler, mainWebView,
            jwPlayerView, config, eventRouterBundle.handlers.playback, primaryEventDispatchers.playback,
            primaryEventDispatchers.playlist, primaryEventDispatchers.seek, primaryEventDispatchers.viewability,
            primaryEventDispatchers.general, primaryEventDispatchers.cast, primaryEventDispatchers.resize,
            secondaryEventDispatchers.resize, playerModel, fullscreenSupport, apiEventDispatcher, setupEnvironment,
            coreComponents.displayController, setupJsApi, setupCallback, systemSettingsMonitor, networkMonitor,
            jsBridge, commandExecutor, commandQueue, coreComponents.displayState, eventSerializer,
            coreComponents.eventForwarder, controlsContainerView, playlistBuilder, castPlayer, providerManager,
            providerController, playerBridge, clock);
        // The only consumer of mediaPlayerFactory in this method is ImaPlugin. The factory also
        // receives the setup listener registry taken from setupCallback.
        SurfaceController surfaceController = new SurfaceController(context, jwPlayerView, mainHandler, playerModel);
        MediaPlayerFactory mediaPlayerFactory = new MediaPlayerFactory(context, lifecycleEventDispatcher,
            jwPlayerView, mainHandler, playerModel, exoPlayerSetting, primaryEventDispatchers.advertising,
            primaryEventDispatchers.controls, primaryEventDispatchers.resize, surfaceController,
            setupCallback.listenerRegistry, offlineDelegate);

        // IMA uses the same cached class-lookup pattern as cast. When the IMA classes are missing,
        // neither ImaPlugin nor ImaDaiPlugin is built.
        OptionalFeature ima = OptionalFeature.IMA;
        if (!ima.available) {
            ima.available = ClassUtils.isClassAvailable(ima.className);
        }
        if (ima.available) {
            ImaProviderBridge imaProviderBridge = new ImaProviderBridge(providerManager);
            AdScheduleJsonSerializer adScheduleSerializer = new AdScheduleJsonSerializer();
            AdvertisingJsonSerializer advertisingSerializer = new AdvertisingJsonSerializer();
            int sdkVersion = Build.VERSION.SDK_INT;
            // ImaContainerManager receives the ad container together with the running API level
            // from Build.VERSION.SDK_INT.
            ImaContainerManager imaContainerManager = new ImaContainerManager(imaAdContainer, sdkVersion);
            AdsRenderingSettingsFactory renderingSettingsFactory = new AdsRenderingSettingsFactory();
            AdsRequestFactory adsRequestFactory = new AdsRequestFactory();
            ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();
            // ImaPlugin takes corePlayer, mediaPlayerFactory, providerErrorListener and adsJsApi.
            // adsJsApi is the same instance later given to ImaDaiPlugin, and neither plugin
            // reference is kept.
            new ImaPlugin(context, lifecycleEventDispatcher, mainWebView, mainHandler, jsBridge, imaAdContainer,
                imaProviderBridge, imaContainerManager, mediaPlayerFactory, corePlayer, playerModel,
                primaryEventDispatchers.viewability, primaryEventDispatchers.advertising, adScheduleSerializer,
                advertisingSerializer, renderingSettingsFactory, adsRequestFactory, imaSdkFactory,
                providerErrorListener, adsJsApi);
            AdBreakJsonSerializer adBreakSerializer = new AdBreakJsonSerializer();
            StreamRequestFactory streamRequestFactory = new StreamRequestFactory();
            // ImaDaiPlugin receives lifecycleOwner itself in addition to the lifecycle dispatcher,
            // plus providerManager and the bridge.
            new ImaDaiPlugin(imaAdContainer, mainWebView, mainHandler, context, lifecycleEventDispatcher, corePlayer,
                playerBridge, jsBridge, streamRequestFactory, primaryEventDispatchers.playback,
                primaryEventDispatchers.playlist, primaryEventDispatchers.seek, apiEventDispatcher, providerManager,
                adBreakSerializer, primaryEventDispatchers.general, adsJsApi, lifecycleOwner);
        }

        // The observer receives the web view, core player, bridge and primary advertising and
        // general dispatchers; the instance itself is not kept.
        new WebViewLifecycleObserver(mainWebView, corePlayer, playerBridge, primaryEventDispatchers.advertising,
            primaryEventDispatchers.general);
        LicenseUtil licenseUtil = new LicenseUtil();
        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        SetupValidator setupValidator = new SetupValidator();
        PlayerConfigJsonSerializer configSerializer = new PlayerConfigJsonSerializer();
        // SetupManager shares displayController and displayState with CorePlayer and gets its own
        // license, device-info, validator and config-serializer helpers.
        SetupManager setupManager = new SetupManager(context, mainWebView, coreComponents.displayController,
            coreComponents.displayState, setupEnvironment, licenseUtil, deviceInfoProvider, setupValidator,
            configSerializer);
        // The group bundles the core player, setup manager, provider manager and bridge. Later
        // code reads coreGroup.player, coreGroup.setupManager, coreGroup.playerBridge and
        // coreGroup.providerController from it.
        CoreComponents.Group coreGroup = new CoreComponents.Group(corePlayer, setupManager, providerManager,
            playerBridge);
        CorePlayer player = coreGroup.player;
        // A second NetworkMonitor, used only by the UI factory and separate from the one
        // CorePlayer received.
        NetworkMonitor uiNetworkMonitor = new NetworkMonitor(context);
        PlayerModel model = player.model;
        TracksApi tracksApi = new TracksApi(jsBridge);
        QualityApi qualityApi = new QualityApi(jsBridge, model);
        // CastApi is built from the core player's providerController and castPlayerAdapter fields,
        // so it has to follow CorePlayer construction.
        CastApi castApi = new CastApi(player.providerController, player.castPlayerAdapter);
        final FullscreenHandlerViewBindingSupport playerFullscreenSupport = player.fullscreenSupport;
        PlaylistItemJsonSerializer itemSerializer = PlaylistItemSerializerFactory.create();
        // The item tracker comes from the core player's playlist controller, which is why
        // JsPlaylistHandler can only be built after CorePlayer.
        PlaylistItemTracker itemTracker = player.playlistController.getItemTracker();
        JsPlaylistHandler jsPlaylistHandler = new JsPlaylistHandler(mainHandler, mainWebView, itemTracker,
            itemSerializer);
        JsViewabilityApi jsViewabilityApi = new JsViewabilityApi(jsBridge);
        // After construction, the tracker's viewabilityDispatchers list gets both the primary and
        // the secondary viewability dispatcher appended.
        PlayerViewabilityTracker viewabilityTracker = new PlayerViewabilityTracker(lifecycleEventDispatcher,
            jwPlayerView, jsViewabilityApi, primaryEventDispatchers.general, primaryEventDispatchers.advertising);
        // PlayerStateRelay is added to the initialization list after the cast initializer and
        // before the caller's listener. JWPlayerImpl also holds it.
        PlayerStateRelay playerStateRelay = new PlayerStateRelay(primaryEventDispatchers.seek,
            primaryEventDispatchers.playback, primaryEventDispatchers.playlist, coreGroup.providerController);
        playerInitializationListeners.add(playerStateRelay);
        // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE, so the returned service
        // matches the AccessibilityManager cast.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
        AccessibilityController accessibilityController = new AccessibilityController(lifecycleEventDispatcher,
            mainHandler, primaryEventDispatchers.playback, primaryEventDispatchers.playlist,
            primaryEventDispatchers.advertising, primaryEventDispatchers.cast, accessibilityManager);
        viewabilityTracker.viewabilityDispatchers.add(primaryEventDispatchers.viewability);
        viewabilityTracker.viewabilityDispatchers.add(secondaryEventDispatchers.viewability);
        ControlsPlaybackStartTracker controlsPlaybackStartTracker = new ControlsPlaybackStartTracker(
            primaryEventDispatchers.general, primaryEventDispatchers.playback, primaryEventDispatchers.playlist,
            primaryEventDispatchers.advertising);
        FeedParser feedParser = new FeedParser();
        // FeedLoader uses the primary playlist dispatcher and the lifecycle-registered
        // playlistLoaderImpl, the same loader PlaylistBuilderImpl holds.
        FeedLoader feedLoader = new FeedLoader(context, primaryEventDispatchers.playlist, playlistLoaderImpl,
            feedParser);
        // The chapter provider's RequestQueue comes from PlaylistLoaderImpl's static
        // getRequestQueue, not from one of the loader instances above.
        RequestQueue requestQueue = PlaylistLoaderImpl.getRequestQueue(context);
        ChapterParser chapterParser = new ChapterParser();
        ProviderSettings providerSettings = new ProviderSettings();
        ThumbnailsLoader thumbnailsLoader = new ThumbnailsLoader(context);
        ChapterProvider chapterProvider = new ChapterProvider(requestQueue, primaryEventDispatchers.playlist,
            primaryEventDispatchers.seek, primaryEventDispatchers.general, chapterParser, providerSettings,
            thumbnailsLoader);
        AudioApi audioApi = new AudioApi(jsBridge);
        // MetadataApi receives the group's bridge, the shared AudioApi, the primary advertising,
        // playlist and general dispatchers, the model and the core player.
        MetadataApi metadataApi = new MetadataApi(context, coreGroup.playerBridge, audioApi,
            primaryEventDispatchers.advertising, primaryEventDispatchers.playlist, primaryEventDispatchers.general,
            model, player);
        // sessionManager is null whenever castContext is null, which covers "AFT" models and
        // missing cast support. In that case the UI factory gets null for both mediaRouter and
        // sessionManager.
        SessionManager sessionManager = castContext != null ? castContext.getSessionManager() : null;
        // UiComponentsFactory receives both dispatcher bundles whole, the core player, the
        // initialization list and most per-feature APIs. It is passed to ControlsBinder, the PiP
        // factory and JWPlayerImpl, so it must exist before all three.
        UiComponentsFactory uiComponents = new UiComponentsFactory(uiNetworkMonitor, controlsPlaybackStartTracker,
            eventRouterBundle.primary, eventRouterBundle.secondary, player, coreGroup.playerBridge, mainHandler,
            accessibilityController, playerInitializationListeners, feedLoader, mediaRouter, sessionManager,
            seekRangeDispatcher, chapterProvider, seekRangeHandler, tracksApi, qualityApi, jsTracksApi, castApi,
            playlistBuilder, audioApi, metadataApi, playerStateObserver);
        // ControlsBinder connects the controls container with the UI components and the lifecycle
        // owner; JWPlayerImpl keeps it.
        ControlsBinder controlsBinder = new ControlsBinder(controlsContainerView, mainHandler, uiComponents,
            lifecycleOwner);

        // Configure picture-in-picture
        Rational minPipAspectRatio = new Rational(42, 100);
        // Aspect bounds are 42/100 = 0.42 for the tall limit and 23/10 = 2.3 for the wide limit. A
        // 16:9 video, about 1.78, lies between them.
        Rational maxPipAspectRatio = new Rational(23, 10);
        PipPluginFactory pipPluginFactory = new PipPluginFactory(coreGroup.playerBridge, uiComponents, model,
            eventRouterBundle.handlers.playback, secondaryEventDispatchers.playback,
            primaryEventDispatchers.advertising, jsPipApi, jwPlayerView, minPipAspectRatio, maxPipAspectRatio,
            lifecycleEventDispatcher);
        // PipPluginFactory needs uiComponents, which itself needs the core player. The factory
        // therefore cannot be a CorePlayer constructor argument and is assigned to its field
        // afterwards.
        player.pipPluginFactory = pipPluginFactory;
        AnalyticsProviderTracker analyticsProviderTracker = new AnalyticsProviderTracker(
            coreGroup.providerController);
        // PlaybackRateApi reads the core player's model alongside the bridge and is handed to
        // JWPlayerImpl.
        PlaybackRateApi playbackRateApi = new PlaybackRateApi(jsBridge, model);
        new ApiFactory();
        // JWPlayerImpl, the object returned to the caller, receives every secondary dispatcher
        // plus the primary viewability dispatcher, the routed playback handler, and the APIs,
        // trackers and controllers built above.
        final JWPlayerImpl jwPlayer = new JWPlayerImpl(lifecycleEventDispatcher, mainHandler, jwPlayerView,
            mainWebView, player, coreGroup.setupManager, model, playerFullscreenSupport, playerStateRelay,
            analyticsDispatcher, jsPlaylistHandler, analyticsInitListener, exoPlayerSetting, apiEventDispatcher,
            setupCallback, viewabilityTracker, eventRouterBundle.handlers.playback,
            primaryEventDispatchers.viewability, secondaryEventDispatchers.playback,
            secondaryEventDispatchers.advertising, secondaryEventDispatchers.audio, secondaryEventDispatchers.buffer,
            secondaryEventDispatchers.captions, secondaryEventDispatchers.controls,
            secondaryEventDispatchers.metadata, secondaryEventDispatchers.playlist,
            secondaryEventDispatchers.quality, secondaryEventDispatchers.related, secondaryEventDispatchers.pip,
            secondaryEventDispatchers.seek, secondaryEventDispatchers.viewability, secondaryEventDispatchers.volume,
            secondaryEventDispatchers.general, secondaryEventDispatchers.resize, secondaryEventDispatchers.cast,
            uiComponents, accessibilityController, controlsBinder, pipPluginFactory, analyticsProviderTracker,
            seekRangeHandler, audioApi, metadataApi, tracksApi, qualityApi, castApi, playlistLoader, playbackRateApi,
            coreGroup.playerBridge);
        // The caller's listener is appended after every listener this method adds, so it runs last
        // among them. A null listener is accepted here and skipped in finishInit.
        playerInitializationListeners.add(listener);

        // On the main looper, finishInit runs before the return. By the time createPlayer returns,
        // fullscreen is bound and every listener, the caller's included, has been called.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finishInit(playerFullscreenSupport, jwPlayerView, context, mainHandler, lifecycleOwner,
                lifecycleEventDispatcher, playerInitializationListeners, jwPlayer);
            return jwPlayer;
        }
        mainHandler.post(() -> finishInit(playerFullscreenSupport, jwPlayerView, context, mainHandler,
            lifecycleOwner, lifecycleEventDispatcher, playerInitializationListeners, jwPlayer));
        return jwPlayer;
    }

    /**
     * Finishes setup that needs the view and possibly an Activity. It first binds or creates the
     * fullscreen handler on the given holder, then calls each initialization listener with
     * finalPlayer in list order.
     */
    public static void finishInit(
        FullscreenHandlerViewBindingSupport fullscreenHandlerViewBindingSupport,
        JWPlayerView jwPlayerView,
        Context context,
        Handler handler,
        final LifecycleOwner lifecycleOwner,
        final LifecycleEventDispatcher lifecycleEventDispatcher,
        final ArrayList playerInitializationListeners,
        JWPlayerImpl finalPlayer) {
        // Fullscreen binding.
        ViewGroup.LayoutParams layoutParams = jwPlayerView.getLayoutParams();
        // A handler already on the holder, such as one supplied before this runs, gets the view's
        // current layout params. A handler created in the branch below does not receive this call.
        FullscreenHandler fullscreenHandler = fullscreenHandlerViewBindingSupport.fullscreenHandler;
        if (fullscreenHandler != null) {
            fullscreenHandler.updateLayoutParams(layoutParams);
        }

        if (fullscreenHandlerViewBindingSupport.fullscreenHandler == null) {
            // A default handler can be built only when the context is an Activity, because both
            // the dialog and the handler factory take one. Otherwise a warning is logged and
            // fullscreenHandler stays null.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                FullscreenModeSetter fullscreenModeSetter = new FullscreenModeSetter();
                FullscreenDialogFactoryImpl fullscreenDialogFactory = new FullscreenDialogFactoryImpl();
                FullscreenSystemUiHelper systemUiHelper = new FullscreenSystemUiHelper();
                PreferenceBasedOrientationHandler orientationPreferenceHandler = new PreferenceBasedOrientationHandler();
                FullscreenHandlerFactory fullscreenHandlerFactory = new FullscreenHandlerFactory(fullscreenModeSetter,
                    fullscreenDialogFactory, systemUiHelper, orientationPreferenceHandler);

                // The dialog uses the platform Theme_Black_NoTitleBar_Fullscreen style and
                // receives the view's own context as its second argument.
                FullscreenDialog dialog = new FullscreenDialog(activity, jwPlayerView.getContext(),
                    android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                fullscreenHandlerViewBindingSupport.fullscreenHandler = fullscreenHandlerFactory.createFullscreenHandler(
                    activity, handler, lifecycleOwner.getLifecycle(), jwPlayerView, dialog, lifecycleEventDispatcher);
                // Flags stored on the holder while it had no handler are applied to the new
                // handler right after creation.
                fullscreenHandlerViewBindingSupport.fullscreenHandler.setFullscreenFlags(
                    fullscreenHandlerViewBindingSupport.fullscreenFlags);
            } else {
                Log.w("JWPlayer", "Can't create a default fullscreen handler, fullscreen disabled.  " +
                    "To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
            }
        }

        // The size is read once, so listeners added during these callbacks are not called in this
        // pass. Entries are cast without a check and null entries are skipped. For example, with
        // four entries and a null caller listener, three callbacks run.
        int size = playerInitializationListeners.size();
        int index = 0;
        while (index < size) {
            Object item = playerInitializationListeners.get(index);
            index++;
            JWPlayer.PlayerInitializationListener initializationListener =
                (JWPlayer.PlayerInitializationListener) item;
            if (initializationListener != null) {
                initializationListener.onPlayerInitialized(finalPlayer);
            }
        }
    }

}
