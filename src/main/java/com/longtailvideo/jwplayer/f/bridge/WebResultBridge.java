/*
 * Receives results from JavaScript under the name WebResultHandler and hands them to native
 * listener sets. Each JavaScript entry point posts its work to the handler, so the cue and
 * buffering listeners run on the handler's thread rather than on the WebView's JavaScript thread.
 */
package com.longtailvideo.jwplayer.f.bridge;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jwplayer.api.parsers.cues.CueParser;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unused")
public final class WebResultBridge {

    public Handler handler;
    /**
     * On dispatch, elements of this set are cast to WebResultListeners.CueListener and elements of
     * stateListeners to BufferingListener. Both are HashSets, so each listener is held once and
     * the call order is not fixed.
     */
    public Set cueListeners;
    public Set stateListeners;

    public WebResultBridge(Handler handler, final WebView webView) {
        this.handler = handler;

        cueListeners = new HashSet();
        stateListeners = new HashSet();
        handler.post(new Runnable() {
            @Override
            public void run() {
                registerInterface(webView);
            }
        });
    }

    public final void registerInterface(WebView webView) {
        webView.addJavascriptInterface(this, "WebResultHandler");
    }

    public final void dispatchBufferingState() {
        for (Object stateListener : stateListeners) {
            WebResultListeners.BufferingListener listener = (WebResultListeners.BufferingListener)stateListener;
            listener.onBuffering();
        }
    }

    /**
     * With no cue listeners, nothing is parsed.
     */
    public final void dispatchCues(String cueString) {
        CueParser cueParser = new CueParser();

        // Each listener gets its own parse result
        for (Object cueListener : cueListeners) {
            WebResultListeners.CueListener listener = (WebResultListeners.CueListener)cueListener;
            listener.onCues(cueParser.parse(cueString));
        }
    }

    @JavascriptInterface
    public final void getCues(final String cueString) {
        handler.post(new Runnable() {
            @Override public void run() {
                dispatchCues(cueString);
            }
        });
    }

    @JavascriptInterface
    public final void handleBufferingState() {
        handler.post(new Runnable() {
            @Override public void run() {
                dispatchBufferingState();
            }
        });
    }
}
