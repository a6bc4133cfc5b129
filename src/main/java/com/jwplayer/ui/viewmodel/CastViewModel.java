/*
 * Backs the cast button and route chooser. It filters media routes down to cast devices, tracks
 * the cast session's connection state and device name through a session listener, and pauses local
 * playback while the chooser is shown. Session tracking starts only when the cast classes resolve
 * at runtime and both a MediaRouter and a SessionManager were supplied. Without those two,
 * setVisible forces the views hidden, and selectRoute, disconnect, refreshRoutes and onPlay do
 * nothing. setVisible is the hub: showing adds an active-scan route callback, records the player
 * state and may pause, while hiding removes the callback and resumes playback if the recorded
 * state was PLAYING.
 */
package com.jwplayer.ui.viewmodel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.jwplayer.controller.PlaybackController;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.events.IdleEvent;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.jwplayer.ui.ControlsAutoHideController;
import com.jwplayer.ui.UiUtils;
import com.jwplayer.ui.state.ConnectionState;
import com.longtailvideo.jwplayer.core.PendingPlayState;
import com.longtailvideo.jwplayer.core.PlayerStateSource;
import com.longtailvideo.jwplayer.event.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlaybackDispatcher;
import com.longtailvideo.jwplayer.core.events.types.CorePlayEventType;
import com.longtailvideo.jwplayer.utils.CastIntegration;
import com.longtailvideo.jwplayer.utils.ClassResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * CastViewModel is responsible for controlling the visibility of the cast button as well as managing
 * chromecast connection states.
 */
public final class CastViewModel extends BaseControlsViewModel implements
        VideoPlayerEvents.OnIdleListener,
        VideoPlayerEvents.OnPlayListener {
    /**
     * Receives the pause and resume calls made by setVisible.
     */
    public final PlaybackController castPlayer;

    /**
     * Player state captured when the chooser was last shown. It decides whether hiding resumes
     * playback and what selectRoute records as wasPlaying.
     */
    @Nullable
    public PlayerState playerState;

    @Nullable
    public PlayerStateSource playerStateSource;

    /**
     * Views switched together with visibility through UiUtils.applyToAll. release clears and drops
     * them.
     */
    @Nullable
    public List<View> views;

    @Nullable
    public ControlsAutoHideController castButton;

    @Nullable
    public MediaRouter mediaRouter;

    @Nullable
    public SessionManager sessionManager;

    @Nullable
    public PlaybackDispatcher playerEvents;

    @Nullable
    public MediaRouter.Callback routeCallback;

    @Nullable
    public SessionManagerListener<CastSession> sessionListener;

    @Nullable
    public MediaRouteSelector routeSelector;

    /**
     * Set to true on each play event while routing is available. This class never resets it.
     */
    @NonNull
    public final MutableLiveData<Boolean> playRequested;

    /**
     * selectRoute writes into it whether the player was playing when the chooser opened.
     */
    @NonNull
    public final PendingPlayState pendingPlay;


    @NonNull
    public final MutableLiveData<List<MediaRouter.RouteInfo>> routes;

    @NonNull
    public final MutableLiveData<String> deviceName;

    /**
     * Starts with no value. The session listener and disconnect set it to CONNECTING, CONNECTED,
     * ERROR or DISCONNECTED.
     */
    @NonNull
    public final MutableLiveData<ConnectionState> connectionState;

    /**
     * Modifies our callback when a chromecast session changes. State and text are updated based on
     * current connection status.
     */
    private class CastSessionListener implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionStarting(CastSession session) {
            handleConnecting(session);
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            handleConnected(session);
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            // setValue delivers each value at once, so active observers see ERROR and then
            // DISCONNECTED. The stored value ends as DISCONNECTED with no device name.
            connectionState.setValue(ConnectionState.ERROR);
            deviceName.setValue(null);
            connectionState.setValue(ConnectionState.DISCONNECTED);
        }

        /**
         * Ending and suspension change nothing here. State changes only on onSessionEnded or on a
         * resume callback.
         */
        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionEnded(CastSession session, int error) {
            connectionState.setValue(ConnectionState.DISCONNECTED);
            deviceName.setValue(null);
            connectionState.setValue(ConnectionState.DISCONNECTED);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            handleConnecting(session);
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            handleConnected(session);
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            connectionState.setValue(ConnectionState.ERROR);
            deviceName.setValue(null);
            connectionState.setValue(ConnectionState.DISCONNECTED);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }

        /**
         * Updates view state to reflect a connecting state
         * @param session The current cast session
         */
        private void handleConnecting(CastSession session) {
            String deviceName = null;
            // The device name stays null when the session has no CastDevice.
            CastDevice castDevice = session.getCastDevice();
            if (castDevice != null) {
                deviceName = castDevice.getFriendlyName();
            }
            // The field is qualified because the local variable of the same name shadows it.
            CastViewModel.this.deviceName.setValue(deviceName);
            connectionState.setValue(ConnectionState.CONNECTING);
        }

        /**
         * Updates view state to reflect a connected state
         * @param session The current cast session
         */
        private void handleConnected(CastSession session) {
            String deviceName = null;
            CastDevice castDevice = session.getCastDevice();
            if (castDevice != null) {
                deviceName = castDevice.getFriendlyName();
            }
            CastViewModel.this.deviceName.setValue(deviceName);
            connectionState.setValue(ConnectionState.CONNECTED);
        }
    }

    /**
     * Simple callback to deal with routes when they are available
     */
    private class CastMediaRouterCallback extends MediaRouter.Callback {
        @Override
        public void onRouteAdded(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);
            // Every add, change or removal rebuilds the whole filtered list rather than patching
            // it.
            refreshRoutes();
        }

        @Override
        public void onRouteChanged(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
            refreshRoutes();
        }

        @Override
        public void onRouteRemoved(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            super.onRouteRemoved(router, route);
            refreshRoutes();
        }
    }

    public final void refreshRoutes() {
        // Without both router and session manager, routes keeps its initial null.
        if (mediaRouter != null && sessionManager != null) {
            List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();
            List<MediaRouter.RouteInfo> castRoutes = new ArrayList<>();
            for (MediaRouter.RouteInfo route : routes) {
                // Filter to cast routes
                CastDevice device = CastDevice.getFromBundle(route.getExtras());
                // Routes already collected are skipped, so the published list has no duplicates.
                if (device != null && !castRoutes.contains(route)) {
                    //Display the route
                    castRoutes.add(route);
                }
            }
            // Observers get a new list on each refresh, which is empty when no cast devices are
            // found.
            this.routes.setValue(castRoutes);
        }
    }

    public CastViewModel(@NonNull ControlsEventDispatcher player,
                         @NonNull PlaybackController castPlayer,
                         @NonNull PlayerStateSource playerStateSource,
                         @NonNull List<View> views,
                         @NonNull ControlsAutoHideController castButton,
                         @Nullable MediaRouter mediaRouter,
                         @Nullable SessionManager sessionManager,
                         @NonNull PlaybackDispatcher playerEvents,
                         @NonNull PendingPlayState pendingPlay) {
        super(player);
        this.castPlayer = castPlayer;
        this.playerStateSource = playerStateSource;
        this.views = views;
        this.castButton = castButton;
        this.mediaRouter = mediaRouter;
        this.sessionManager = sessionManager;
        this.playerEvents = playerEvents;
        this.pendingPlay = pendingPlay;

        // The availability flag lives on the enum constant, so once any instance resolves the
        // class, later instances skip the lookup.
        CastIntegration chromecast = CastIntegration.CHROMECAST;
        if (!chromecast.available) {
            chromecast.available = ClassResolver.isClassAvailable(chromecast.className);
        }

        if (chromecast.available) {
            sessionListener = new CastSessionListener();
            routeCallback = new CastMediaRouterCallback();
            MediaRouteSelector.Builder builder = new MediaRouteSelector.Builder();

            // The selector matches routes in the remote-playback control category. It is built
            // only when the cast classes are available.
            builder.addControlCategory("android.media.intent.category.REMOTE_PLAYBACK");

            routeSelector = builder.build();
        }

        playRequested = new MutableLiveData<>();
        routes = new MutableLiveData<>();
        deviceName = new MutableLiveData<>();
        connectionState = new MutableLiveData<>();
        routes.setValue(null);
        deviceName.setValue(null);

        // Without both a router and a session manager no session listener is registered, and this
        // class never gives connectionState a value.
        if (this.mediaRouter != null && this.sessionManager != null) {
            if (!chromecast.available) {
                chromecast.available = ClassResolver.isClassAvailable(chromecast.className);
            }

            // Pick up a session that is already connected
            if (chromecast.available) {
                sessionManager.addSessionManagerListener(sessionListener, CastSession.class);
                Session session = sessionManager.getCurrentCastSession();
                if (session != null && session.isConnected()) {
                    // Replaying onSessionStarted sets CONNECTED and the device name at once,
                    // instead of waiting for the next session callback.
                    sessionListener.onSessionStarted((CastSession) session, session.getSessionId());
                }
            }
        }
    }

    public final void selectRoute(MediaRouter.RouteInfo route) {
        if (mediaRouter != null && sessionManager != null) {
            // Uses the state captured when the chooser opened, because the live state may already
            // have been paused by setVisible(true). It must be written before setVisible(false),
            // which clears playerState when it resumes.
            pendingPlay.wasPlaying = playerState == PlayerState.PLAYING;

            // Connect to the route and hide the view
            mediaRouter.selectRoute(route);
            // Hiding removes the scan callback and resumes playback if the player was playing when
            // the chooser opened.
            setVisible(false);
        }
    }

    @Override
    public final void onIdle(IdleEvent event) {
    }

    public final void disconnect() {
        if (mediaRouter != null && sessionManager != null) {
            // connectionState and deviceName are updated immediately rather than waiting for a
            // session-ended callback.
            mediaRouter.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
            connectionState.setValue(ConnectionState.DISCONNECTED);
            deviceName.setValue(null);
            setVisible(false);
        }
    }

    public final LiveData<List<MediaRouter.RouteInfo>> getRoutes() {
        return routes;
    }

    public final LiveData<ConnectionState> getConnectionStateData() {
        return connectionState;
    }

    public final LiveData<String> getDeviceNameData() {
        return deviceName;
    }

    public final LiveData<Boolean> getPlayRequested() {
        return playRequested;
    }

    @Override
    public final void release() {
        // super.release runs detach, which still needs playerEvents to unregister, so the fields
        // are nulled only afterwards.
        super.release();
        playerStateSource = null;
        playerEvents = null;
        castButton = null;
        views.clear();
        views = null;
        // Removal uses the same condition under which setVisible added the callback and the
        // constructor added the listener.
        if (mediaRouter != null && sessionManager != null) {
            mediaRouter.removeCallback(routeCallback);
            sessionManager.removeSessionManagerListener(sessionListener, CastSession.class);
        }
        mediaRouter = null;
        sessionManager = null;
        routeSelector = null;
        routeCallback = null;
        sessionListener = null;
    }

    @Override
    public final void attach(@NonNull PlayerConfig playerConfig) {
        // The base attach calls this class's setVisible(false). Re-attaching therefore also
        // removes the route callback and resumes playback if the chooser had paused it.
        super.attach(playerConfig);
        playerEvents.addListener(CorePlayEventType.IDLE, this);
        playerEvents.addListener(CorePlayEventType.PLAY, this);
    }

    @Override
    public final void onPlay(PlayEvent event) {
        if (mediaRouter != null && sessionManager != null) {
            playRequested.setValue(Boolean.TRUE);
        }
    }

    @Override
    public final void detach() {
        super.detach();
        playerEvents.removeListener(CorePlayEventType.IDLE, this);
        playerEvents.removeListener(CorePlayEventType.PLAY, this);
    }

    @Override
    public final void setVisible(Boolean isVisible) {
        // Without routing support the views are forced hidden whatever is requested, and user
        // interaction is reported as off.
        if (mediaRouter == null || sessionManager == null) {
            super.setVisible(false);
            UiUtils.applyToAll(views, false);
            castButton.setUserInteracting(false);
        }
        else {
            // Null counts as hidden.
            boolean visible = isVisible != null && isVisible;

            if (visible) {
                // When visible add the route callback
                mediaRouter.addCallback(routeSelector, routeCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
            }
            else {
                // Make sure we remove the route callback to stop scanning for devices
                mediaRouter.removeCallback(routeCallback);
            }

            super.setVisible(visible);

            UiUtils.applyToAll(views, visible);

            // Read before the pause decision, so a player that is casting to a connected device is
            // not paused.
            ConnectionState connection = connectionState.getValue();

            if (visible) {
                // Pause the player while visible but keep track of the current state
                playerState = playerStateSource.getPlayerState();
                // The state is captured on every show, but only a PLAYING player without a
                // CONNECTED session is paused. For example, PLAYING while CONNECTING still pauses.
                if (playerStateSource.getPlayerState() == PlayerState.PLAYING && connection != ConnectionState.CONNECTED) {
                    castPlayer.pause();
                }
            }
            if (!visible) {
                // Resume the player once hidden
                if (playerState == PlayerState.PLAYING) {
                    // playerState is cleared before resuming so that a second hide does not resume
                    // again. A capture other than PLAYING stays until the next show overwrites it.
                    playerState = null;
                    castPlayer.resume();
                }
            }

            // Interaction is reported as true exactly while the chooser is visible.
            castButton.setUserInteracting(visible);
        }
    }
}
