/*
 * Shows one fixed web page full screen in a WebView built in code, with JavaScript on; the nested
 * Factory builds the Intent that starts it.
 */
package pt.iol.maisfutebol.android.mftotal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The magazine page in a full-screen web view; its own links stay in it.
 */
public class MFTotalActivity extends Activity {

    private static final String URL = "https://portal.example/magazine/magazine.html?premium=false";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The SuppressLint on onCreate silences the lint warning this call raises.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The WebView is the whole content view; there is no layout file.
        setContentView(webView);
        webView.loadUrl(URL);
    }

    /**
     * Callers get the launch Intent here instead of naming the activity class.
     */
    public static class Factory {
        public static Intent getIntent(Context context) {
            return new Intent(context, MFTotalActivity.class);
        }
    }
}
