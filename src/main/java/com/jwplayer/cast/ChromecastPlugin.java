/*
 * Connects Cast framework session and route events to a player page running in a WebView, and
 * exposes cast state to that page through a JavaScript interface named NativeCastPlugin. The
 * constructor posts the interface registration to the main handler, listens for player setup and
 * activity lifecycle events, and tells the page to resume if a connected session already exists.
 * The session listener is registered only when the page calls addSessionManagerListener. From then
 * on, a starting session adds the route callback, an unselected route ends the session, and an
 * ended session removes the route callback and cast listener and may report an error. The casting
 * flag is written by session callbacks and read when a player config arrives; the page-facing
 * getters compute their result on the main handler and block until it is ready.
 */
package com.jwplayer.cast;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.jwplayer.events.player.config.EventListeners;
import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.lifecycle.DestroyObserver;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.PauseObserver;
import com.jwplayer.lifecycle.ResumeObserver;
import com.jwplayer.lifecycle.StopObserver;
import com.longtailvideo.jwplayer.core.errors.ErrorCallback;
import com.longtailvideo.jwplayer.event.dispatch.EventDispatcher;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.util.MainThreadTask;

public final class ChromecastPlugin
        implements EventListeners.PlayerConfigListener, ResumeObserver, PauseObserver, StopObserver, DestroyObserver {

    /**
     * Every WebView, router and page-notification call in this class is posted through this
     * handler, so those calls run on its thread.
     */
    public Handler mainHandler;
    public JsBridge jsBridge;
    public final MediaRouter mediaRouter;
    public final ErrorCallback errorCallback;
    public final SessionManagerListener sessionListener;
    /**
     * Registered from session start until the session ends; losing the selected route ends the
     * current session.
     */
    public final MediaRouter.Callback routeCallback = new MediaRouter.Callback() {
        @Override
        public final void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info, int reason) {
            // Passing true asks the framework to stop casting on the receiver as well as ending
            // the local session.
            ChromecastPlugin.getCastContext(ChromecastPlugin.this).getSessionManager().endCurrentSession(true);
        }
    };
    /**
     * Attached to each session in onSessionStarted and detached in onSessionEnded; receiver volume
     * changes reach the page through postVolumeChanged.
     */
    public Cast.Listener castListener;
    public CastContext castContext;
    /**
     * True after a session starts or resumes, false after it ends or fails; onPlayerConfig reads
     * it to replay startCasting.
     */
    public boolean casting = false;
    public final String sessionStartError = "Failed to start cast session";
    public final String resumeError = "Failed to resume cast session";
    public final String mediaLoadError = "Could not cast the chosen media file";
    public final String playbackError = "Encountered error with cast playback";

    public ChromecastPlugin(
            CastContext castContext,
            MediaRouter mediaRouter,
            JsBridge jsBridge,
            Handler mainHandler,
            LifecycleEventDispatcher lifecycleEventDispatcher,
            EventDispatcher eventDispatcher,
            ErrorCallback errorCallback,
            WebView webView
    ) {
        this.castContext = castContext;
        this.mediaRouter = mediaRouter;
        this.jsBridge = jsBridge;
        this.mainHandler = mainHandler;
        this.errorCallback = errorCallback;

        // WebView methods must run on the UI thread, so the interface is attached through the
        // handler rather than inline.
        mainHandler.post(new Runnable() {
            public final void run() {
                ChromecastPlugin.this.attachToWebView(webView);
            }
        });

        castListener = new Cast.Listener() {
            @Override
            public final void onVolumeChanged() {
                ChromecastPlugin.postVolumeChanged(ChromecastPlugin.this);
            }
        };

        // Setup events arrive in onPlayerConfig.
        eventDispatcher.addListener(SetupEventType.SETUP, this);

        // Built here but not registered; registration waits until the page calls
        // addSessionManagerListener.
        sessionListener = new SessionManagerListener() {
            @Override
            public final void onSessionEnding(Session session) {
            }

            @Override
            public final void onSessionEnded(Session session, int reason) {
                ChromecastPlugin.getJsBridge(ChromecastPlugin.this).evaluator.evaluateJavascript(
                        "playerInstance.plugins.casting." + "stopCasting();", true, true
                );
                // The page is told to stop and the flag is cleared before the error mapping below,
                // so every end reason resets state, even one that reports no error.
                ChromecastPlugin.postRemoveRouteCallback(ChromecastPlugin.this);
                ChromecastPlugin.setCasting(ChromecastPlugin.this, false);
                ((CastSession) session).removeCastListener(
                        ChromecastPlugin.getCastListener(ChromecastPlugin.this));
                // Reasons 2104 and 2003 report the media-load message; reason 8 returns without
                // reporting; any other reason reports the playback message. For example, reason 15
                // falls through to the playback error.
                if (reason != 2104) {
                    if (reason != 2003) {
                        // Since 8 is never 7, only reason 8 takes the silent return.
                        if (reason == 8 && reason != 7)
                            return;
                        ChromecastPlugin.getErrorCallback(ChromecastPlugin.this).onError("Encountered error with cast playback", reason);
                        return;
                    } else {
                        ChromecastPlugin.getErrorCallback(ChromecastPlugin.this).onError("Could not cast the chosen media file", reason);
                        return;
                    }
                } else {
                    ChromecastPlugin.getErrorCallback(ChromecastPlugin.this).onError("Could not cast the chosen media file", reason);
                    return;
                }
            }

            @Override
            public final void onSessionResuming(Session session, String sessionId) {
            }

            @Override
            public final void onSessionSuspended(Session session, int reason) {
            }

            @Override
            public final void onSessionResumed(Session session, boolean wasSuspended) {
                ChromecastPlugin.getJsBridge(
                        ChromecastPlugin.this).evaluator.evaluateJavascript("playerInstance.plugins.casting." + "resumeCasting();", true, true
                );
                // The flag is set after the page has been told to resume, so a later player config
                // replays startCasting.
                ChromecastPlugin.setCasting(ChromecastPlugin.this, true);
            }

            @Override
            public final void onSessionResumeFailed(Session session, int reason) {
                ChromecastPlugin.setCasting(ChromecastPlugin.this, false);
                ChromecastPlugin.getErrorCallback(ChromecastPlugin.this).onError("Failed to resume cast session", reason);
            }

            @Override
            public final void onSessionStarting(Session session) {
                // Registering the route callback here means a route unselected during or after
                // start will end this session.
                ChromecastPlugin.postAddRouteCallback(ChromecastPlugin.this);
            }

            @Override
            public final void onSessionStarted(Session session, String sessionId) {
                ChromecastPlugin.getJsBridge(ChromecastPlugin.this).evaluator.evaluateJavascript("playerInstance.plugins.casting." + "startCasting();", true, true);
                // The cast listener is added after the flag is set, so volume events only follow a
                // started session.
                ChromecastPlugin.setCasting(ChromecastPlugin.this, true);
                ((CastSession) session).addCastListener(ChromecastPlugin.
                        getCastListener(ChromecastPlugin.this));
            }

            @Override
            public final void onSessionStartFailed(Session session, int errorCode) {
                ChromecastPlugin.setCasting(ChromecastPlugin.this, false);
                ChromecastPlugin.getErrorCallback(ChromecastPlugin.this).onError("Failed to start cast session", errorCode);
            }
        };

        Session session;
        // The session manager may be null, so the current session is read only when it exists.
        if (this.castContext.getSessionManager() == null) {
            session = null;
        } else {
            session = this.castContext.getSessionManager().getCurrentCastSession();
        }

        // A session left connected from earlier is picked up at construction without waiting for a
        // session callback.
        if (session != null && !session.isDisconnected()) {
            this.jsBridge.evaluator.evaluateJavascript("playerInstance.plugins.casting." + "resumeCasting();", true, true);
        }

        // These four registrations route activity lifecycle events to onResume, onPause, onStop
        // and onDestroy.
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_RESUME, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_PAUSE, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_STOP, this);
        lifecycleEventDispatcher.addObserver(LifecycleEvent.ON_DESTROY, this);
    }

    public final void removeRouteCallback() {
        this.mediaRouter.removeCallback(this.routeCallback);
    }


    private void registerSessionListener() {
        // Removing before adding leaves a single registration even if the page calls
        // addSessionManagerListener repeatedly.
        this.castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        this.castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
    }

    public final void unregisterSessionListener() {
        this.castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    private void attachToWebView(WebView webView) {
        webView.addJavascriptInterface(this, "NativeCastPlugin");
    }

    public final void addRouteCallback() {
        // Removed first so repeated session starts do not register the callback twice.
        mediaRouter.removeCallback(routeCallback);

        // The selector limits route events to routes that support remote playback.
        MediaRouteSelector mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(
                "android.media.intent.category.REMOTE_PLAYBACK").build();

        mediaRouter.addCallback(mediaRouteSelector, routeCallback);
    }

    @Override
    public final void onPlayerConfig(PlayerConfigEvent playerConfigEvent) {
        // A player set up while a session is already active is told to start casting; otherwise
        // this does nothing.
        if (casting)
            jsBridge.evaluator.evaluateJavascript("playerInstance.plugins.casting." + "startCasting();", true, true);
    }

    // The JavaScript interface is called off the main thread, so reads run on the main handler and wait for the result
    @JavascriptInterface
    public final boolean isActive() {
        return new MainThreadTask<Boolean>(mainHandler, () -> hasActiveSession()).getResult();
    }

    @JavascriptInterface
    public final boolean isAvailable() {
        // Like isActive, the calling thread waits for the main handler to compute the value.
        return new MainThreadTask<Boolean>(mainHandler, () -> isCastStateAvailable()).getResult();
    }

    @JavascriptInterface
    public final void addSessionManagerListener() {
        // Returns at once; the listener is registered only when the posted task runs, so the page
        // cannot assume it is active on return.
        mainHandler.post(new Runnable() {
            public final void run() {
                ChromecastPlugin.this.registerSessionListener();
            }
        });
    }

    @JavascriptInterface
    public final void removeSessionManagerListener() {
        mainHandler.post(new Runnable() {
            public final void run() {
                ChromecastPlugin.this.unregisterSessionListener();
            }
        });
    }

    @JavascriptInterface
    public final String getDeviceName() {
        // Returns an empty string when no session or device exists.
        return new MainThreadTask<String>(mainHandler, () -> readDeviceName()).getResult();
    }

    @JavascriptInterface
    public final String getMediaClientCurrentItemJsonString() {
        // Returns null when no session, media client or current item exists; otherwise the item's
        // JSON text.
        return new MainThreadTask<String>(mainHandler, () -> getCurrentItemJson()).getResult();
    }

    private void notifyBackgrounded(boolean backgrounded) {
        // A boolean concatenates as its literal, giving "onBackgrounded(true);" or
        // "onBackgrounded(false);".
        String script = "onBackgrounded(" + backgrounded + ");";
        jsBridge.evaluator.evaluateJavascript("playerInstance.plugins.casting." + script, true, true);
    }

    /**
     * Called on the main handler from the cast listener; does nothing when no session exists.
     */
    public final void notifyVolumeChanged() {
        CastSession session;
        if (castContext.getSessionManager() == null) {
            session = null;
        } else {
            session = castContext.getSessionManager().getCurrentCastSession();
        }
        if (session == null) {
            return;
        }
        // The session volume is concatenated as a decimal, so a volume of 0.5 gives
        // "triggerVolumeChanged(0.5);".
        String script = "triggerVolumeChanged(" + session.getVolume() + ");";
        jsBridge.evaluator.evaluateJavascript("playerInstance.plugins.casting." + script, true, true);
    }

    private String readDeviceName() {
        CastSession session;
        if (castContext.getSessionManager() == null) {
            session = null;
        } else {
            session = castContext.getSessionManager().getCurrentCastSession();
        }
        CastDevice castDevice;
        // The assignment inside the condition runs only when the session is non-null, so
        // getCastDevice is never called on a null session.
        return (session != null &&
                (castDevice = session.getCastDevice()) != null) ?
                castDevice.getFriendlyName() : "";
    }

    private String getCurrentItemJson() {
        CastSession session;
        if (castContext.getSessionManager() == null) {
            session = null;
        } else {
            session = castContext.getSessionManager().getCurrentCastSession();
        }
        if (session == null ||
                session.getRemoteMediaClient() == null ||
                session.getRemoteMediaClient().getCurrentItem() == null) {
            return null;
        } else {
            // The current item is fetched again here rather than reused from the null checks
            // above.
            Object o = (session.getRemoteMediaClient().getCurrentItem().toJson());
            return o.toString();
        }
    }

    /**
     * A boxed Boolean is returned so the method can serve as the MainThreadTask supplier in
     * isActive.
     */
    public final Boolean hasActiveSession() {
        Session session;
        if (castContext.getSessionManager() == null) {
            session = null;
        } else {
            session = castContext.getSessionManager().getCurrentCastSession();
        }

        return session != null && !session.isDisconnected();
    }

    public final Boolean isCastStateAvailable() {
        // Any cast state other than 1 counts as available.
        return castContext.getCastState() != 1;
    }

    @Override
    public final void onResume() {
        mainHandler.post(new Runnable() {
            public final void run() {
                ChromecastPlugin.this.notifyBackgrounded(false);
            }
        });
    }

    @Override
    public final void onPause() {
        // onPause and onStop both post true, so the page may be told it is backgrounded twice in a
        // row.
        mainHandler.post(new Runnable() {
            public final void run() {
                ChromecastPlugin.this.notifyBackgrounded(true);
            }
        });
    }

    @Override
    public final void onStop() {
        mainHandler.post(new Runnable() {
            public final void run() {
                ChromecastPlugin.this.notifyBackgrounded(true);
            }
        });
    }

    @Override
    public final void onDestroy() {
        // Runs on the calling thread, unlike the page-triggered removal, which is posted to the
        // handler.
        this.castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
    }

    /**
     * Static accessors let the anonymous callbacks reach instance state through an explicit
     * instance argument.
     */
    public static JsBridge getJsBridge(ChromecastPlugin this_) {
        return this_.jsBridge;
    }

    public static Cast.Listener getCastListener(ChromecastPlugin this_) {
        return this_.castListener;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setCasting(ChromecastPlugin this_, boolean _casting) {
        this_.casting = _casting;
        return _casting;
    }

    public static CastContext getCastContext(ChromecastPlugin this_) {
        return this_.castContext;
    }

    public static ErrorCallback getErrorCallback(ChromecastPlugin this_) {
        return this_.errorCallback;
    }

    /**
     * Posting keeps router registration on the handler thread even though session callbacks call
     * this.
     */
    public static void postAddRouteCallback(ChromecastPlugin this_) {
        this_.mainHandler.post(new Runnable() {
            public final void run() {
                this_.addRouteCallback();
            }
        });
    }

    public static void postRemoveRouteCallback(ChromecastPlugin this_) {
        this_.mainHandler.post(new Runnable() {
            public final void run() {
                this_.removeRouteCallback();
            }
        });
    }

    public static void postVolumeChanged(ChromecastPlugin this_) {
        this_.mainHandler.post(new Runnable() {
            public final void run() {
                this_.notifyVolumeChanged();
            }
        });
    }
}
