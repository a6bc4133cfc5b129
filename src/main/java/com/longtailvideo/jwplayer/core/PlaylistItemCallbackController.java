/*
 * Exposes itself to a WebView's JavaScript under the name in callbackName, registering through the
 * given Handler. When script calls onPlaylistItemCallbackInvoked, it forwards to the
 * PlaylistHandler's handle with null and ignores the call's arguments.
 */
package com.longtailvideo.jwplayer.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.api.internal.bridge.ListenerBridge;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

public final class PlaylistItemCallbackController {

    public final String callbackName = "SDKPlaylistItemCallbackController";

    public final Handler handler;
    public final PlaylistHandler playlistController;
    public final ListenerBridge listenerBridge;

    public VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision decision = new VideoPlayerEvents.PlaylistItemCallbackListener.PlaylistItemDecision() {};

    public PlaylistItemCallbackController(Handler handler, WebView webView,
                                          PlaylistHandler playlistController,
                                          ListenerBridge listenerBridge) {
        this.handler = handler;
        this.playlistController = playlistController;
        this.listenerBridge = listenerBridge;

        // Android expects WebView calls on the WebView's own thread, so registration is posted to
        // the handler instead of done inline; it runs after the constructor returns.
        handler.post(() -> registerJavascriptInterface(webView));
    }

    public final void registerJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(this, callbackName);
    }

    /**
     * Script calls reach a JavascriptInterface method on a WebView background thread, not the
     * handler's thread, so handle runs on that thread.
     */
    @JavascriptInterface
    public final void onPlaylistItemCallbackInvoked(String unusedStr, int unusedInt) {
        playlistController.handle(null);
    }
}
