// Stand-in for the video player SDK's ad listener interfaces.
package com.jwplayer.pub.api.events.listeners;

import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdErrorEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.EventListener;

/**
 * Never called here, since JWPlayer.fire() skips AD_ types; the real player calls these during
 * ads.
 */
public interface AdvertisingEvents {

    interface OnAdPlayListener extends EventListener {
        void onAdPlay(AdPlayEvent adPlayEvent);
    }

    interface OnAdImpressionListener extends EventListener {
        void onAdImpression(AdImpressionEvent adImpressionEvent);
    }

    interface OnAdClickListener extends EventListener {
        void onAdClick(AdClickEvent adClickEvent);
    }

    interface OnAdCompleteListener extends EventListener {
        void onAdComplete(AdCompleteEvent adCompleteEvent);
    }

    interface OnAdErrorListener extends EventListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
