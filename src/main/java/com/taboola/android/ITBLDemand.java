/*
 * Declares a demand source that attaches to a TBLWebView, decides whether to intercept its web
 * requests, injects scripts through the web view manager, and reports whether it is enabled, its
 * URL, its id and its name.
 */
package com.taboola.android;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.taboola.android.tblweb.TBLWebViewManager;

public interface ITBLDemand {

    void attachToWebView(@NonNull final TBLWebView webView);
    boolean shouldOverrideRequest(WebView view, @NonNull WebResourceRequest request);
    void injectScript(final WebView webView, TBLWebViewManager webViewManager, @NonNull final String script);
    boolean isDemandEnabled();
    String getDemandUrl(final Context context);
    String getDemandId();
    @NonNull
    String getDemandName();
}
