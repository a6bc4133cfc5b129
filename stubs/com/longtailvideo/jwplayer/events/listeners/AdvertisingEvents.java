// Stand-in for the older video player API's ad listener types.
package com.longtailvideo.jwplayer.events.listeners;

public interface AdvertisingEvents {

    interface OnBeforePlayListener {
        void onBeforePlay();
    }

    interface OnAdImpressionListener {
        void onAdImpression(String tag, String creativeType, String position);
    }

    interface OnAdCompleteListener {
        void onAdComplete(String tag);
    }

    interface OnAdErrorListener {
        void onAdError(String tag, String message);
    }
}
