package com.longtailvideo.jwplayer.f.bridge;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jwplayer.pub.api.events.listeners.ExternalLinkHandler;

import java.net.URISyntaxException;

// Opens an external link by starting an intent for the URL.
// The intent is limited to browsable activities, with no explicit component or selector.
public final class ExternalLinkOpener implements ExternalLinkHandler {

    public Context context;

    public ExternalLinkOpener(Context context) {
        this.context = context;
    }

    @Override
    public final void openLink(String url) {
        try {
            // Flags of 0 accept both "intent:" URIs and plain URIs; a malformed string throws
            // URISyntaxException, which is logged below and nothing is started.
            Intent intent = Intent.parseUri(url, 0);
            // Only activities that declare the browsable category can receive the intent.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // A parsed URI can carry its own component or selector. Clearing both means Android
            // resolves the target from action, data and category alone.
            intent.setSelector(null);
            // Only URISyntaxException is caught, so any exception thrown here reaches the caller.
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            Log.e("JWPlayerSDK", "Invalid URI: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
