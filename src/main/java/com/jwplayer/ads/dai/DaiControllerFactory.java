/*
 * Builds a DaiAdController with its stream player adapter, the IMA SDK factory singleton and a new
 * DaiAdEventHandler. One logger, a reference to logMessage, is shared by the adapter and the
 * controller.
 */
package com.jwplayer.ads.dai;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.playback.PlaybackController;
import com.jwplayer.playback.ads.AdPlayerRegistry;
import com.longtailvideo.jwplayer.core.PlaylistController;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.plugins.PluginServices;

import java.util.ArrayList;
import java.util.List;

public final class DaiControllerFactory {
    /**
     * Each call makes a new adapter, which starts with an empty list, and a new event handler.
     * Controllers never share per-session state.
     */
    public static DaiAdController createController(Context context, LifecycleEventDispatcher lifecycleEventDispatcher, PlaylistController player, PlaybackController playerConfig, EventDispatcher firstFrameEvents, EventDispatcher playlistItemEvents, EventDispatcher timeEvents, ViewGroup adContainer, AdPlayerRegistry adConfig, List overlayViews, ImaSdkSettings sdkSettings, PluginServices pluginServices) {
        DaiAdController.AdLogger logger = DaiControllerFactory::logMessage;
        ImaStreamPlayerAdapter
                videoStreamPlayer = new ImaStreamPlayerAdapter(new ArrayList<>(), logger, adConfig, playlistItemEvents, firstFrameEvents, playerConfig);

        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        DaiAdEventHandler eventHandler = new DaiAdEventHandler(pluginServices);
        return new DaiAdController(
                context,
                lifecycleEventDispatcher,
                videoStreamPlayer,
                logger,
                player,
                firstFrameEvents,
                playlistItemEvents,
                timeEvents,
                adContainer,
                overlayViews,
                sdkSettings,
                eventHandler,
                sdkFactory);
    }

    /**
     * Target of the shared logger. It has no body, so logged text goes nowhere.
     */
    public static void logMessage(String message) {
    }
}
