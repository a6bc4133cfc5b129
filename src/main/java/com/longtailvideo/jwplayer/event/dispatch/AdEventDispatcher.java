/*
 * Routes advertising events from the player core to the public AdvertisingEvents listener
 * interfaces. dispatchEvent receives an AdEventType, the set of listeners for that type and the
 * event object. Each delivering case casts the event once to its concrete class, then calls every
 * listener in the set through the interface for that type, in the set's iteration order. The class
 * keeps no state of its own. PlayerEventDispatcher subscribes to this dispatcher for ad break
 * start and end, and uses those calls to decide which player events it drops.
 */
package com.longtailvideo.jwplayer.event.dispatch;

import stub.MissingListenerHandler;

import android.os.Handler;

import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakIgnoredEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompanionsEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdErrorEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdLoadedEvent;
import com.jwplayer.pub.api.events.AdLoadedXmlEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdRequestEvent;
import com.jwplayer.pub.api.events.AdScheduleEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdStartedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AdViewableImpressionEvent;
import com.jwplayer.pub.api.events.AdWarningEvent;
import com.jwplayer.pub.api.events.BeforeCompleteEvent;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.EventListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.core.bridge.types.AdEventType;

import java.util.Iterator;
import java.util.Set;

public final class AdEventDispatcher extends BaseEventDispatcher<AdEventType> {

    /**
     * Only forwards the handler to BaseEventDispatcher; nothing else is set up here.
     */
    public AdEventDispatcher(Handler uiHandler) {
        super(uiHandler);
    }

    /**
     * eventType arrives as a raw Enum and is cast to AdEventType. An enum of another kind throws
     * ClassCastException, and a null one throws NullPointerException at the switch; both happen
     * before any listener runs. The listener set is also raw, so each case casts its elements
     * itself.
     */
    @Override
    public final void dispatchEvent(Enum eventType, Set listeners, Event event) {
        switch ((AdEventType) eventType) {
            case AD_REQUEST:
                AdRequestEvent adRequestEvent = (AdRequestEvent) event;
                // A registered listener for this event is handed to MissingListenerHandler and dispatch fails
                Iterator adRequestIterator = listeners.iterator();
                if (adRequestIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adRequestIterator.next());
                    throw null;
                }
                break;
            case AD_LOADED:
                AdLoadedEvent adLoadedEvent = (AdLoadedEvent) event;
                Iterator adLoadedIterator = listeners.iterator();
                if (adLoadedIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adLoadedIterator.next());
                    throw null;
                }
                break;
            // Every looping case follows this pattern. An empty set makes no call and falls
            // through to break. A listener that is not an OnAdSkippedListener, or that throws from
            // onAdSkipped, ends the loop with that exception, so later listeners in the set miss
            // this event.
            case AD_SKIPPED:
                AdSkippedEvent adSkippedEvent = (AdSkippedEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdSkippedListener adSkippedListener = (AdvertisingEvents.OnAdSkippedListener) eventListener;
                    adSkippedListener.onAdSkipped(adSkippedEvent);
                }
                break;
            // Clicks use the same loop, and each listener is handed the single AdClickEvent
            // instance rather than a copy of its own.
            case AD_CLICK:
                AdClickEvent adClickEvent = (AdClickEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdClickListener adClickListener = (AdvertisingEvents.OnAdClickListener) eventListener;
                    adClickListener.onAdClick(adClickEvent);
                }
                break;
            // An event object that is not an AdErrorEvent fails at this cast, so no error listener
            // is called for a mislabeled event.
            case AD_ERROR:
                AdErrorEvent adErrorEvent = (AdErrorEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdErrorListener adErrorListener = (AdvertisingEvents.OnAdErrorListener) eventListener;
                    adErrorListener.onAdError(adErrorEvent);
                }
                break;
            case AD_STARTED:
                AdStartedEvent adStartedEvent = (AdStartedEvent) event;
                Iterator adStartedIterator = listeners.iterator();
                if (adStartedIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adStartedIterator.next());
                    throw null;
                }
                break;
            // Play and pause are separate cases with separate interfaces. An object implementing
            // both is reached here only if it is in the set passed for AD_PLAY.
            case AD_PLAY:
                AdPlayEvent adPlayEvent = (AdPlayEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdPlayListener adPlayListener = (AdvertisingEvents.OnAdPlayListener) eventListener;
                    adPlayListener.onAdPlay(adPlayEvent);
                }
                break;
            // Each listener is cast inside the loop, so a listener of the wrong type fails only
            // when the loop reaches it, after earlier listeners have already been called.
            case AD_PAUSE:
                AdPauseEvent adPauseEvent = (AdPauseEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdPauseListener adPauseListener = (AdvertisingEvents.OnAdPauseListener) eventListener;
                    adPauseListener.onAdPause(adPauseEvent);
                }
                break;
            // Time updates run the whole loop on every call. A listener that does slow work in
            // onAdTime delays the listeners after it and the return of this method.
            case AD_TIME:
                AdTimeEvent adTimeEvent = (AdTimeEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdTimeListener adTimeListener = (AdvertisingEvents.OnAdTimeListener) eventListener;
                    adTimeListener.onAdTime(adTimeEvent);
                }
                break;
            // PlayerEventDispatcher adds itself for this type in its constructor. When its turn
            // comes in this loop, it sets its ad-break flag to true only if the event's client is
            // IMA_DAI, and that flag then decides which player events it lets through.
            case AD_BREAK_START:
                AdBreakStartEvent adBreakStartEvent = (AdBreakStartEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdBreakStartListener adBreakStartListener = (AdvertisingEvents.OnAdBreakStartListener) eventListener;
                    adBreakStartListener.onAdBreakStart(adBreakStartEvent);
                }
                break;
            // PlayerEventDispatcher is also in this set and clears its ad-break flag here, so the
            // events it was dropping pass again from its next dispatch on.
            case AD_BREAK_END:
                AdBreakEndEvent adBreakEndEvent = (AdBreakEndEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdBreakEndListener adBreakEndListener = (AdvertisingEvents.OnAdBreakEndListener) eventListener;
                    adBreakEndListener.onAdBreakEnd(adBreakEndEvent);
                }
                break;
            // Impressions go only to OnAdImpressionListener; AD_VIEWABLE_IMPRESSION is a separate
            // constant with its own case further down.
            case AD_IMPRESSION:
                AdImpressionEvent adImpressionEvent = (AdImpressionEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdImpressionListener adImpressionListener = (AdvertisingEvents.OnAdImpressionListener) eventListener;
                    adImpressionListener.onAdImpression(adImpressionEvent);
                }
                break;
            // Completion of an ad is a different constant from break end, so a listener that needs
            // both must be in both listener sets.
            case AD_COMPLETE:
                AdCompleteEvent adCompleteEvent = (AdCompleteEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdCompleteListener adCompleteListener = (AdvertisingEvents.OnAdCompleteListener) eventListener;
                    adCompleteListener.onAdComplete(adCompleteEvent);
                }
                break;
            case AD_META:
                AdMetaEvent adMetaEvent = (AdMetaEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnAdMetaListener adMetaListener = (AdvertisingEvents.OnAdMetaListener) eventListener;
                    adMetaListener.onAdMeta(adMetaEvent);
                }
                break;
            case AD_COMPANIONS:
                AdCompanionsEvent adCompanionsEvent = (AdCompanionsEvent) event;
                Iterator adCompanionsIterator = listeners.iterator();
                if (adCompanionsIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adCompanionsIterator.next());
                    throw null;
                }
                break;
            // BEFORE_PLAY is an AdEventType constant, so OnBeforePlayListener calls come through
            // this ad dispatcher and not through a player dispatcher; the shared loop applies.
            case BEFORE_PLAY:
                BeforePlayEvent beforePlayEvent = (BeforePlayEvent) event;
                for (EventListener eventListener : (Set<EventListener>) listeners) {
                    AdvertisingEvents.OnBeforePlayListener beforePlayListener = (AdvertisingEvents.OnBeforePlayListener) eventListener;
                    beforePlayListener.onBeforePlay(beforePlayEvent);
                }
                break;
            case BEFORE_COMPLETE:
                BeforeCompleteEvent beforeCompleteEvent = (BeforeCompleteEvent) event;
                Iterator beforeCompleteIterator = listeners.iterator();
                if (beforeCompleteIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) beforeCompleteIterator.next());
                    throw null;
                }
                break;
            case AD_VIEWABLE_IMPRESSION:
                AdViewableImpressionEvent adViewableImpressionEvent = (AdViewableImpressionEvent) event;
                Iterator adViewableImpressionIterator = listeners.iterator();
                if (adViewableImpressionIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adViewableImpressionIterator.next());
                    throw null;
                }
                break;
            case AD_WARNING:
                AdWarningEvent adWarningEvent = (AdWarningEvent) event;
                Iterator adWarningIterator = listeners.iterator();
                if (adWarningIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adWarningIterator.next());
                    throw null;
                }
                break;
            case AD_SCHEDULE:
                AdScheduleEvent adScheduleEvent = (AdScheduleEvent) event;
                Iterator adScheduleIterator = listeners.iterator();
                if (adScheduleIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adScheduleIterator.next());
                    throw null;
                }
                break;
            case AD_BREAK_IGNORED:
                AdBreakIgnoredEvent adBreakIgnoredEvent = (AdBreakIgnoredEvent) event;
                Iterator adBreakIgnoredIterator = listeners.iterator();
                if (adBreakIgnoredIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adBreakIgnoredIterator.next());
                    throw null;
                }
                break;
            case AD_LOADED_XML:
                AdLoadedXmlEvent adLoadedXmlEvent = (AdLoadedXmlEvent) event;
                Iterator adLoadedXmlIterator = listeners.iterator();
                if (adLoadedXmlIterator.hasNext()) {
                    MissingListenerHandler.handle((EventListener) adLoadedXmlIterator.next());
                    throw null;
                }
                break;
            // Constants without a case above are ignored: the event is not cast and no listener is
            // called.
            default:
                break;
        }
    }
}
