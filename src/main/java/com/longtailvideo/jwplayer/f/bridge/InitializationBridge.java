/*
 * Receives license key data from the web player's JavaScript and applies it to the native player.
 * Registration of the object as InitializationHandler is posted to the UI handler. When the page
 * calls storeKeyInformation, the key is kept as a PlaybackRecord on the shared PlayerContext and
 * saved through LicenseStorage, and any playback left pending in the PlayerSession is loaded.
 */
package com.longtailvideo.jwplayer.f.bridge;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PendingPlayback;
import com.longtailvideo.jwplayer.core.PlayerContext;
import com.longtailvideo.jwplayer.core.PlayerSession;
import com.longtailvideo.jwplayer.manifest.PlaybackRecord;
import com.longtailvideo.jwplayer.manifest.license.LicenseStorage;
import com.longtailvideo.jwplayer.manifest.license.LicenseType;

import java.util.Arrays;
import java.util.Locale;

@SuppressWarnings("unused")
public final class InitializationBridge {
    
    
    public final PlayerContext host;
    public final Context context;

    public InitializationBridge(Context context, final WebView webView, Handler uiHandler, PlayerContext host) {
        this.context = context;
        this.host = host;
        
        // addJavascriptInterface runs on the handler's thread, and page scripts see the object
        // only from the next page load after it is added.
        uiHandler.post(new Runnable() {
            @Override public void run(){
                registerInterface(webView);
            }
        });
    }

    public final void registerInterface(WebView webView) {
        webView.addJavascriptInterface(this, "InitializationHandler");
    }

    @JavascriptInterface
    public final void storeWebplayerVersion(String version) {
        // Noop
    }

    @JavascriptInterface
    public final void storeKeyInformation(String source, String key, long expiration) {
        // Example: source "ads" or "Ads" becomes LEGACY_ADS, while "premium" stays as given and is
        // upper-cased on the next line to PREMIUM. A name with no matching LicenseType makes
        // valueOf throw IllegalArgumentException, and nothing after it runs.
        String adSource = source.toUpperCase(Locale.US).equals("ADS") ? "LEGACY_ADS" : source;

        // Store the key data
        LicenseType licenseType = LicenseType.valueOf(adSource.toUpperCase(Locale.US));
        PlaybackRecord playbackRecord = new PlaybackRecord(licenseType, key, expiration);
        LicenseStorage.save(context, licenseType, expiration);
        
        // Update the host and run any playback that was waiting for the key
        host.playbackRecord = playbackRecord;
        PlayerSession session = host.session;
        PendingPlayback pendingPlayback = session.pendingPlayback;
        // Pending playback is loaded with its own playlist, config and start index, then cleared
        // so that a later key call does not load it again.
        if (pendingPlayback != null) {
            session.loader.load(pendingPlayback.playlist, pendingPlayback.config, false, pendingPlayback.startIndex);
            session.pendingPlayback = null;
        }

        // Only records whose license is FREE, PLATINUM or PREMIUM log the eos console message, at
        // error level under the tag Important.
        if (Arrays.asList("FREE", "PLATINUM", "PREMIUM").contains(playbackRecord.licenseType.name())) {
            String eosMessage = context.getResources().getString(R.string.eos_console_message);
            Log.e("Important", eosMessage);
        }

        String amazonSDKNotice = context.getResources().getString(R.string.amazon_sdk_notice);
    }

}
