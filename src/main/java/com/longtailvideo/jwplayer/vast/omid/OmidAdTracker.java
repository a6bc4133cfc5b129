/*
 * Bridges player ad and playback events into an Open Measurement (OMID) ad session for VAST ads
 * that list verification vendors. A player config event reloads the bundled OM SDK script if it is
 * missing, resets all state and picks up the OMID config. An impression with vendors then either
 * builds the session, registers the ad view and publishes the loaded event, or reports each
 * vendor's tracking URLs with a reason code. Later time, click, pause, play, volume, mute and
 * fullscreen events become media events, and complete or skip closes the session. Events that
 * arrive while OMID is active but before the session has started are queued in pendingEvents and
 * replayed through the handle methods once the impression path flushes the queue.
 */
package com.longtailvideo.jwplayer.vast.omid;

import helpers.MissingListenerHandler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.jwplayer.a.h_2;
import com.iab.omid.library.jwplayer.a.i;
import com.iab.omid.library.jwplayer.a.k_2;
import com.iab.omid.library.jwplayer.a.n_2;
import com.iab.omid.library.jwplayer.a.o_2;
import com.jwplayer.events.setup.config.ConfigEvents$PlayerConfigListener;
import com.jwplayer.events.seek.PlayerConfigEvent;
import com.jwplayer.lifecycle.LifecycleEvent;
import com.jwplayer.lifecycle.LifecycleEventDispatcher;
import com.jwplayer.lifecycle.LifecycleObserver;
import com.jwplayer.pub.api.FriendlyAdObstructions;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.AdvertisingWithVastCustomizations;
import com.jwplayer.pub.api.configuration.ads.OmidConfig;
import com.jwplayer.pub.api.configuration.ads.VerificationVendor;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.FullscreenEvent;
import com.jwplayer.pub.api.events.MuteEvent;
import com.jwplayer.pub.api.events.VolumeEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdClickListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdCompleteListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdImpressionListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdPauseListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdPlayListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdSkippedListener;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents$OnAdTimeListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnFullscreenListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnMuteListener;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents$OnVolumeListener;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.longtailvideo.jwplayer.R$raw;
import com.longtailvideo.jwplayer.event.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.event.dispatch.PlayerSetupDispatcher;
import com.longtailvideo.jwplayer.events.core.dispatchers.VolumeMuteDispatcher;
import com.longtailvideo.jwplayer.events.core.types.AdEventType;
import com.longtailvideo.jwplayer.events.core.types.FullscreenEventType;
import com.longtailvideo.jwplayer.events.core.types.PlayerEventType;
import com.longtailvideo.jwplayer.events.core.types.SetupEventType;
import com.longtailvideo.jwplayer.util.ScriptLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Tracks ad events using OMID
 */
public final class OmidAdTracker implements ConfigEvents$PlayerConfigListener, LifecycleObserver,
        AdvertisingEvents$OnAdClickListener, AdvertisingEvents$OnAdCompleteListener, AdvertisingEvents$OnAdImpressionListener,
        AdvertisingEvents$OnAdPauseListener, AdvertisingEvents$OnAdPlayListener, AdvertisingEvents$OnAdSkippedListener,
        AdvertisingEvents$OnAdTimeListener, VideoPlayerEvents$OnFullscreenListener, VideoPlayerEvents$OnMuteListener,
        VideoPlayerEvents$OnVolumeListener {

    /**
     * View the OMID session is anchored to; it and all of its descendants are also registered as
     * player-control obstructions on each impression. Cleared on destroy.
     */
    public View adView;
    public Context context;
    public AdEventDispatcher playerEvents;
    public VolumeMuteDispatcher volumeEvents;
    public FullscreenDispatcher fullscreenEvents;
    public PlayerSetupDispatcher setupEvents;
    public VerificationReporter verificationReporter;

    /**
     * Holds lambdas for events that arrive while OMID is active but sessionStarted is still false;
     * reset clears it without running them.
     */
    public final PendingEventQueue pendingEvents;
    public final ObstructionHandler obstructionHandler;
    public ViewabilityHandler viewabilityHandler;
    public MediaHandler mediaHandler;
    public ScriptLoader scriptLoader;
    /**
     * Partner identity passed into every session context, built once in the constructor from the
     * fixed name and the player version.
     */
    public final com.iab.omid.library.jwplayer.a.l partner;

    /**
     * All three session objects are created together on an impression; adSession is set to null
     * when an ad completes or is skipped, or by reset.
     */
    public com.iab.omid.library.jwplayer.a.b_2 adSession;
    public com.iab.omid.library.jwplayer.a.a_2 adEvents;
    public com.iab.omid.library.jwplayer.a.a.b_2 mediaEvents;

    // Component state
    public AdQuartile quartileState = AdQuartile.UNKNOWN;
    /**
     * Contents of the bundled OM SDK script; while it is null or empty OMID stays inactive and
     * vendors are reported with failureReason.
     */
    public String omSdkScript;
    /**
     * Player volume scaled to the range 0 to 1, e.g. a volume event of 40 stores 0.4; it is
     * reported as 0 while muted.
     */
    public float volume = 1.0f;
    /**
     * Set on each impression from whether the event lists any verification vendors; reset does not
     * clear it.
     */
    public boolean hasVendors = false;
    public boolean muted = false;
    public OmidConfig omidConfig;
    // Reason code reported to the verification trackers when OMID is not used (3 when the OM SDK script failed to load)
    public int failureReason = 1;
    /**
     * Taken from the player config and sent in the loaded event of each session.
     */
    public boolean autoPlay = false;
    /**
     * Set by impression and time events, cleared by complete and skip; volume, mute and fullscreen
     * events are ignored while it is false.
     */
    public boolean adInProgress = false;
    /**
     * True once the loaded event has been published; until then every accepted event is queued
     * instead of sent.
     */
    public boolean sessionStarted = false;

    // Obstruction handling for friendly views
    public final FriendlyAdObstructions friendlyObstructions;

    /**
     * Registers this tracker for seven ad events, volume, mute, fullscreen, setup and the destroy
     * lifecycle event, then loads the script and builds the partner. A script read failure is only
     * printed and leaves omSdkScript null with failureReason 3, so OMID stays off until
     * onPlayerConfig retries the read.
     */
    public OmidAdTracker(View view, String version, Context context,
                         AdEventDispatcher adEventDispatcher, VolumeMuteDispatcher volumeEvents,
                         FullscreenDispatcher fullscreenEvents, PlayerSetupDispatcher setupEvents,
                         VerificationReporter verificationReporter,
                         LifecycleEventDispatcher lifecycleEvents,
                         ViewabilityHandler viewabilityHandler, MediaHandler mediaHandler,
                         ScriptLoader scriptLoader, PendingEventQueue pendingEvents,
                         FriendlyAdObstructions friendlyObstructions, ObstructionHandler obstructionHandler) {
        this.adView = view;
        this.context = context;
        this.playerEvents = adEventDispatcher;
        this.viewabilityHandler = viewabilityHandler;
        this.mediaHandler = mediaHandler;
        this.scriptLoader = scriptLoader;
        this.friendlyObstructions = friendlyObstructions;
        this.obstructionHandler = obstructionHandler;

        // Subscribe to all ad events
        adEventDispatcher.addListener(AdEventType.AD_PLAY, this);
        adEventDispatcher.addListener(AdEventType.AD_PAUSE, this);
        adEventDispatcher.addListener(AdEventType.AD_CLICK, this);
        adEventDispatcher.addListener(AdEventType.AD_IMPRESSION, this);
        adEventDispatcher.addListener(AdEventType.AD_TIME, this);
        adEventDispatcher.addListener(AdEventType.AD_COMPLETE, this);
        adEventDispatcher.addListener(AdEventType.AD_SKIPPED, this);

        // Player Events
        volumeEvents.addListener(PlayerEventType.VOLUME, this);
        volumeEvents.addListener(PlayerEventType.MUTE, this);
        this.volumeEvents = volumeEvents;

        fullscreenEvents.addListener(FullscreenEventType.FULLSCREEN, this);
        this.fullscreenEvents = fullscreenEvents;

        setupEvents.addListener(SetupEventType.SETUP, this);
        this.setupEvents = setupEvents;

        this.verificationReporter = verificationReporter;

        // onDestroy removes each dispatcher listener added here.
        lifecycleEvents.addObserver(LifecycleEvent.ON_DESTROY, this);

        this.pendingEvents = pendingEvents;

        try {
            this.omSdkScript = ScriptLoader.readRawResource(this.context.getResources(), R$raw.omsdk_v1);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.failureReason = 3;
        }

        // Calls a_2.a with the context before any session exists; the impression path later checks
        // a_2.a() and throws "Method called before OM SDK activation" when it returns false.
        com.iab.omid.library.jwplayer.a_2.a(this.context);
        // The partner version is "android-" followed by the version, e.g. "9" gives "android-9";
        // String.valueOf turns a null version into "null".
        String partnerVersion = "android-".concat(String.valueOf(version));
        if (TextUtils.isEmpty("Jwplayer")) {
            throw new IllegalArgumentException("Name is null or empty");
        }
        if (TextUtils.isEmpty(partnerVersion)) {
            throw new IllegalArgumentException("Version is null or empty");
        }
        this.partner = new com.iab.omid.library.jwplayer.a.l("Jwplayer", partnerVersion);
    }

    /**
     * Collects the given view and all of its descendants, breadth first.
     * @param root the view to start from
     * @return the view and its descendants
     */
    public static List<View> collectViews(View root) {
        List<View> views = new ArrayList<>();
        List<View> queue = new ArrayList<>();
        queue.add(root);
        // The list works as a first-in first-out queue: remove(0) takes the oldest entry, so every
        // view of one depth is collected before any of its children. The root is always first, and
        // a root that is not a ViewGroup gives a one-element list.
        while (!queue.isEmpty()) {
            View current = queue.remove(0);
            views.add(current);
            if (current instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) current;
                int childCount = group.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    queue.add(group.getChildAt(index));
                }
            }
        }
        return views;
    }

    /**
     * Alter the reset state of the ad tracker based on supplied player config
     * @param playerConfigEvent The supplied player config
     */
    @Override
    public final void onPlayerConfig(PlayerConfigEvent playerConfigEvent) {
        PlayerConfig playerConfig = playerConfigEvent.config;
        // Retries the script read when the constructor failed, so a later config can still enable
        // OMID.
        if (omSdkScript == null || omSdkScript.isEmpty()) {
            try {
                omSdkScript = ScriptLoader.readRawResource(context.getResources(), R$raw.omsdk_v1);
            } catch (Exception ex) {
                ex.printStackTrace();
                failureReason = 3;
            }
        }

        // Runs after the retry so failureReason is recomputed from the script now present: 1 when
        // loaded, 3 when not. It also ends any session left from a previous ad and drops queued
        // events.
        reset();

        // These overwrite the defaults reset has just set, so they must come after it.
        muted = playerConfig.j();
        autoPlay = playerConfig.f();

        AdvertisingConfig adConfig = playerConfig.c();
        // Only a VAST client supplies an OmidConfig, read through the
        // AdvertisingWithVastCustomizations cast; for any other client omidConfig stays null from
        // reset and isOmidActive returns false.
        if (null != adConfig && adConfig.c() == AdClient.VAST) {
            omidConfig = ((AdvertisingWithVastCustomizations)adConfig).r();
        }
    }

    /**
     * Handles an ad impression
     * @param adEvent ad impression event
     */
    @Override
    public final void onAdImpression(AdImpressionEvent adEvent) {
        // Set before the early return, so an ad without vendors is still treated as in progress.
        adInProgress = true;
        List<VerificationVendor> notViewableVendors = adEvent.c();
        // hasVendors feeds isOmidActive; with no vendors nothing is reported here and the later
        // events of this ad are ignored.
        hasVendors = (null != notViewableVendors && !notViewableVendors.isEmpty());
        if (!hasVendors) {
            return;
        }
        // The session is built only when omidConfig.c() is true and the script is loaded;
        // otherwise control falls to the vendor reporting at the end of the method.
        if (null != omidConfig && omidConfig.c() && (omSdkScript != null && !omSdkScript.isEmpty())) {
            List<n_2> viewableResources = new ArrayList<>();
            List<String> allowedVendors = omidConfig.a();
            // Walks the vendors from last to first. A non-empty allowedVendors list filters on
            // vendor.b(): a vendor not in it has its vendor.c() URLs reported with code 1 and gets
            // no resource. A null or empty list admits every vendor.
            for (int i = notViewableVendors.size() - 1; i >= 0; i--) {
                VerificationVendor vendor = notViewableVendors.get(i);
                URL javascriptUrl;
                if (allowedVendors != null && !allowedVendors.isEmpty() && !allowedVendors.contains(vendor.b())) {
                    for (String url : vendor.c()) {
                        verificationReporter.report(url, 1);
                    }
                } else {
                    // A vendor whose vendor.a() is not a valid URL has its URLs reported with code
                    // 3 and is skipped; the other vendors still get resources.
                    try {
                        javascriptUrl = new URL(vendor.a());
                    } catch (MalformedURLException e) {
                        // failed to create the javascript URL
                        for (String url : vendor.c()) {
                            verificationReporter.report(url, 3);
                        }
                        continue;
                    }
                    String vpaidParams = vendor.d();
                    // With non-empty vendor.d() the resource carries vendor.b() as key plus those
                    // parameters, and an empty key throws IllegalArgumentException out of this
                    // handler; otherwise both key and parameters are null.
                    if (null != vpaidParams && !vpaidParams.isEmpty()) {
                        String vendorKey = vendor.b();
                        if (TextUtils.isEmpty(vendorKey)) {
                            throw new IllegalArgumentException("VendorKey is null or empty");
                        }
                        if (TextUtils.isEmpty(vpaidParams)) {
                            throw new IllegalArgumentException("VerificationParameters is null or empty");
                        }
                        viewableResources.add(new n_2(vendorKey, javascriptUrl, vpaidParams));
                    } else {
                        viewableResources.add(new n_2(null, javascriptUrl, null));
                    }
                }
            }

            // Fixed as VIDEO, VIEWABLE and NATIVE; the checks below reject null values, a NONE
            // owner and DEFINED_BY_JAVASCRIPT types.
            com.iab.omid.library.jwplayer.a.f creativeType = com.iab.omid.library.jwplayer.a.f.VIDEO;
            i impressionType = i.VIEWABLE;
            k_2 impressionOwner = k_2.NATIVE;
            if (creativeType == null) {
                throw new IllegalArgumentException("CreativeType is null");
            }
            if (impressionType == null) {
                throw new IllegalArgumentException("ImpressionType is null");
            }
            if (impressionOwner == null) {
                throw new IllegalArgumentException("Impression owner is null");
            }
            if (impressionOwner == k_2.NONE) {
                throw new IllegalArgumentException("Impression owner is none");
            }
            if (creativeType == com.iab.omid.library.jwplayer.a.f.DEFINED_BY_JAVASCRIPT) {
                throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }
            if (impressionType == i.DEFINED_BY_JAVASCRIPT) {
                throw new IllegalArgumentException("ImpressionType/CreativeType can only be defined as DEFINED_BY_JAVASCRIPT if Impression Owner is JavaScript");
            }
            // impressionOwner is passed for both of the last two arguments.
            com.iab.omid.library.jwplayer.a.c adImpression = new com.iab.omid.library.jwplayer.a.c(creativeType,
                    impressionType, impressionOwner, impressionOwner);

            com.iab.omid.library.jwplayer.a.l sessionPartner = this.partner;
            String script = this.omSdkScript;
            // Custom reference data may be null but must be at most 256 characters; 257 characters
            // throws IllegalArgumentException.
            String customReferenceData = this.omidConfig.b();
            if (sessionPartner == null) {
                throw new IllegalArgumentException("Partner is null");
            }
            if (script == null) {
                throw new IllegalArgumentException("OM SDK JS script content is null");
            }
            if (customReferenceData != null && customReferenceData.length() > 256) {
                throw new IllegalArgumentException("CustomReferenceData is greater than 256 characters");
            }
            // The context combines the partner, the script and the vendor resources gathered
            // above, with NATIVE as its last argument.
            com.iab.omid.library.jwplayer.a.d_2 sessionContext = new com.iab.omid.library.jwplayer.a.d_2(sessionPartner,
                    null, script, viewableResources, null, customReferenceData,
                    com.iab.omid.library.jwplayer.a.e.NATIVE);
            if (!com.iab.omid.library.jwplayer.a_2.a()) {
                throw new IllegalStateException("Method called before OM SDK activation");
            }

            // The checks follow their messages: the session must be native-owned, not started, not
            // finished and without media events. The new media events are stored in session.d.d,
            // so a second creation on the same session throws.
            o_2 session = new o_2(adImpression, sessionContext);
            adSession = session;
            if (impressionOwner != session.a.b) {
                throw new IllegalStateException("Cannot create MediaEvents for JavaScript AdSession");
            }
            if (session.e_2) {
                throw new IllegalStateException("AdSession is started");
            }
            if (session.f_2) {
                throw new IllegalStateException("AdSession is finished");
            }
            if (session.d.d != null) {
                throw new IllegalStateException("MediaEvents already exists for AdSession");
            }
            com.iab.omid.library.jwplayer.a.a.b_2 media = new com.iab.omid.library.jwplayer.a.a.b_2(session);
            session.d.d = media;
            mediaEvents = media;

            // Same pattern for ad events, stored in sessionImpl.d.c_3; the session must not
            // already have them and must not be finished.
            com.iab.omid.library.jwplayer.a.b_2 currentSession = this.adSession;
            o_2 sessionImpl = (o_2) currentSession;
            if (currentSession == null) {
                throw new IllegalArgumentException("AdSession is null");
            }
            if (sessionImpl.d.c_3 != null) {
                throw new IllegalStateException("AdEvents already exists for AdSession");
            }
            if (sessionImpl.f_2) {
                throw new IllegalStateException("AdSession is finished");
            }
            com.iab.omid.library.jwplayer.a.a_2 events = new com.iab.omid.library.jwplayer.a.a_2(sessionImpl);
            sessionImpl.d.c_3 = events;
            adEvents = events;

            // adView is passed to adSession.a before the views are registered below.
            adSession.a(adView);
            Iterator iterator = friendlyObstructions.b().iterator();
            if (iterator.hasNext()) {
                MissingListenerHandler.handle(iterator.next());
                throw null;
            }
            // Every view from collectViews, adView itself included, is passed to adSession.a with
            // VIDEO_CONTROLS and the label "Player Controls".
            for (View view : collectViews(adView)) {
                adSession.a(view, h_2.VIDEO_CONTROLS, "Player Controls");
            }
            // adSession.a() is called only after all views are registered and before the loaded
            // event is published.
            adSession.a();

            // adEvent.i() gives the skip offset: e.g. 5 builds a skippable loaded event with 5.0
            // seconds, while null builds a non-skippable one with no offset. Both carry autoPlay
            // from the config and the position from MediaHandler.toPosition(adEvent.b()), which
            // must not be null.
            Integer videoPosition = adEvent.i();
            com.iab.omid.library.jwplayer.a.a.e loadedEvent;
            if (videoPosition != null) {
                int skipOffset = videoPosition;
                boolean autoPlay = this.autoPlay;
                com.iab.omid.library.jwplayer.a.a.d_2 position = MediaHandler.toPosition(adEvent.b());
                float skipSeconds = skipOffset;
                if (position == null) {
                    throw new IllegalArgumentException("Position is null");
                }
                loadedEvent = new com.iab.omid.library.jwplayer.a.a.e(true, skipSeconds, autoPlay, position);
            } else {
                boolean autoPlay = this.autoPlay;
                com.iab.omid.library.jwplayer.a.a.d_2 position = MediaHandler.toPosition(adEvent.b());
                if (position == null) {
                    throw new IllegalArgumentException("Position is null");
                }
                loadedEvent = new com.iab.omid.library.jwplayer.a.a.e(false, null, autoPlay, position);
            }

            com.iab.omid.library.jwplayer.a.a_2 loadedEvents = this.adEvents;
            com.iab.omid.library.jwplayer.f.f.a(loadedEvents.a);
            com.iab.omid.library.jwplayer.f.f.b(loadedEvents.a);
            o_2 loadedSession = loadedEvents.a;
            JSONObject properties = loadedEvent.a();
            // The i_2 flag makes a second loaded event on the same session throw; it is set only
            // after the bridge call returns.
            if (loadedSession.i_2) {
                throw new IllegalStateException("Loaded event can only be sent once");
            }
            Object[] args = new Object[2];
            args[0] = properties;
            com.iab.omid.library.jwplayer.e.a_2 publisher = loadedSession.d;
            // The event goes to the bridge as "publishLoadedEvent" with the properties and
            // publisher.a, aimed at the WebView obtained from publisher.b.get().
            com.iab.omid.library.jwplayer.c.h_2 bridge = com.iab.omid.library.jwplayer.c.h_2.a();
            WebView webView = publisher.b.get();
            args[1] = publisher.a;
            bridge.a(webView, "publishLoadedEvent", args);
            loadedSession.i_2 = true;

            // sessionStarted is set before the flush so any queued handler that runs from here
            // sees a started session and sends its event instead of queueing it again. The return
            // skips the vendor reporting below.
            sessionStarted = true;
            pendingEvents.flush();
            return;
        }
        // Reached when the config or script rules out OMID: every tracking URL of every vendor is
        // reported with failureReason, 1 when the script is loaded and 3 when it is not.
        for (VerificationVendor vendor : notViewableVendors) {
            for (String url : vendor.c()) {
                verificationReporter.report(url, failureReason);
            }
        }
    }

    /**
     * Handles an ad time event
     * @param adEvent ad time event
     */
    @Override
    public final void onAdTime(AdTimeEvent adEvent) {
        // Marks the ad in progress even when OMID is inactive.
        adInProgress = true;
        if (isOmidActive()) {
            double duration = adEvent.b();
            double position = adEvent.c();
            // A zero duration would give an infinite or NaN ratio, so the event is ignored.
            if (duration == 0) return;

            // Each threshold must exceed the ratio by more than 1e-06 for the ratio to count as
            // below it, so a ratio at a boundary counts as reached. E.g. 12 of 40 seconds gives
            // 0.3, not below 0.25 but below 0.5, so FIRST; 30 of 40 gives 0.75, which is THIRD; a
            // negative position gives UNKNOWN.
            double percentage = position / duration;
            AdQuartile thisQuartile;
            if (0.0 - percentage > 1e-06) {
                thisQuartile = AdQuartile.UNKNOWN;
            } else if (0.25 - percentage > 1e-06) {
                thisQuartile = AdQuartile.START;
            } else if (0.5 - percentage > 1e-06) {
                thisQuartile = AdQuartile.FIRST;
            } else if (0.75 - percentage > 1e-06) {
                thisQuartile = AdQuartile.SECOND;
            } else {
                thisQuartile = AdQuartile.THIRD;
            }

            // Only a quartile that differs from the stored one and has a higher ordinal is
            // handled, so repeated time events inside one quartile send nothing.
            if (thisQuartile != quartileState && thisQuartile.ordinal() > quartileState.ordinal()) {
                // Queued time events leave quartileState unchanged, so several can pile up for the
                // same quartile. On replay the first one moves quartileState and the later ones
                // fail the check above.
                if (!sessionStarted) {
                    pendingEvents.events.add(() -> {
                        handleAdTime(adEvent);
                    });
                } else {
                    switch (thisQuartile) {
                        // Starts the session when it is not running, sends the impression at most
                        // once, then sends the "start" media event with the duration and volumes.
                        case START: {
                            com.iab.omid.library.jwplayer.a.a_2 events = this.adEvents;
                            o_2 session = events.a;
                            if (session.f_2) {
                                throw new IllegalStateException("AdSession is finished");
                            }
                            com.iab.omid.library.jwplayer.f.f.b(session);
                            o_2 startSession = events.a;
                            if (!startSession.e_2 || startSession.f_2) {
                                try {
                                    startSession.a();
                                } catch (Exception ignored) {
                                    // a failed start only skips the impression below
                                }
                            }
                            o_2 impressionSession = events.a;
                            if (impressionSession.e_2 && !impressionSession.f_2) {
                                // Flag h records that the impression was sent; a second send on
                                // the same session throws.
                                if (impressionSession.h) {
                                    throw new IllegalStateException("Impression event can only be sent once");
                                }
                                Object[] args = new Object[1];
                                com.iab.omid.library.jwplayer.e.a_2 publisher = impressionSession.d;
                                com.iab.omid.library.jwplayer.c.h_2 bridge = com.iab.omid.library.jwplayer.c.h_2.a();
                                WebView webView = publisher.b.get();
                                args[0] = publisher.a;
                                bridge.a(webView, "publishImpressionEvent", args);
                                impressionSession.h = true;
                            }
                            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
                            // Duration is the ad's own, cast to float: the zero check above stops
                            // 0, but a negative value throws here. Player volume is 0 while muted,
                            // otherwise the stored volume, which must lie from 0 to 1.
                            float mediaDuration = (float) duration;
                            float playerVolume = muted ? 0.0F : this.volume;
                            if (mediaDuration <= 0.0F) {
                                throw new IllegalArgumentException("Invalid Media duration");
                            }
                            if (playerVolume < 0.0F || playerVolume > 1.0F) {
                                throw new IllegalArgumentException("Invalid Media volume");
                            }
                            com.iab.omid.library.jwplayer.f.f.a(media.a);
                            JSONObject properties = new JSONObject();
                            com.iab.omid.library.jwplayer.f.c.a(properties, "duration", Float.valueOf(mediaDuration));
                            com.iab.omid.library.jwplayer.f.c.a(properties, "mediaPlayerVolume", Float.valueOf(playerVolume));
                            com.iab.omid.library.jwplayer.f.c.a(properties, "deviceVolume",
                                    Float.valueOf(com.iab.omid.library.jwplayer.c.i.a().a));
                            // The properties go to media.a.d.a under the name "start"; the
                            // quartile cases below send only a name.
                            media.a.d.a("start", properties);
                            break;
                        }
                        case FIRST: {
                            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
                            com.iab.omid.library.jwplayer.f.f.a(media.a);
                            media.a.d.a("firstQuartile");
                            break;
                        }
                        case SECOND: {
                            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
                            com.iab.omid.library.jwplayer.f.f.a(media.a);
                            media.a.d.a("midpoint");
                            break;
                        }
                        case THIRD: {
                            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
                            com.iab.omid.library.jwplayer.f.f.a(media.a);
                            media.a.d.a("thirdQuartile");
                            break;
                        }
                        default:
                            break;
                    }
                    // Updated only after the OMID call returns, so a call that throws leaves this
                    // quartile eligible on the next time event.
                    quartileState = thisQuartile;
                }
            }
        }
    }

    /**
     * Handles an ad click event
     * @param adEvent ad click event
     */
    @Override
    public final void onAdClick(AdClickEvent adEvent) {
        // Clicks are sent as a CLICK interaction under "adUserInteraction"; unlike play and time
        // events they do not touch adInProgress.
        if (!isOmidActive()) return;
        if (!sessionStarted) {
            pendingEvents.events.add(() -> {
                handleAdClick(adEvent);
            });
        } else {
            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
            com.iab.omid.library.jwplayer.a.a.a_2 interactionType = com.iab.omid.library.jwplayer.a.a.a_2.CLICK;
            if (interactionType == null) {
                throw new IllegalArgumentException("InteractionType is null");
            }
            com.iab.omid.library.jwplayer.f.f.a(media.a);
            JSONObject properties = new JSONObject();
            com.iab.omid.library.jwplayer.f.c.a(properties, "interactionType", interactionType);
            media.a.d.a("adUserInteraction", properties);
        }
    }

    /**
     * Handles an ad pause event
     * @param adEvent ad pause event
     */
    @Override
    public final void onAdPause(AdPauseEvent adEvent) {
        // Sends "pause" once the session has started; before that the event is queued.
        if (!isOmidActive()) return;
        if (!sessionStarted) {
            pendingEvents.events.add(() -> {
                handleAdPause(adEvent);
            });
        } else {
            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
            com.iab.omid.library.jwplayer.f.f.a(media.a);
            media.a.d.a("pause");
        }
    }

    /**
     * Handles an ad play event
     * @param adEvent ad play event
     */
    @Override
    public final void onAdPlay(AdPlayEvent adEvent) {
        if (isOmidActive()) {
            if (!sessionStarted) {
                pendingEvents.events.add(() -> {
                    handleAdPlay(adEvent);
                });
            } else if (adEvent.c() == PlayerState.PAUSED) {
                com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
                com.iab.omid.library.jwplayer.f.f.a(media.a);
                media.a.d.a("resume");
            }
        }
    }

    /**
     * Handles an ad complete event
     * @param adEvent ad complete event
     */
    @Override
    public final void onAdComplete(AdCompleteEvent adEvent) {
        // Cleared before the OMID check, so volume, mute and fullscreen events stop being handled
        // even when OMID is inactive.
        adInProgress = false;
        if (!isOmidActive()) return;
        if (!sessionStarted) {
            pendingEvents.events.add(() -> {
                handleAdComplete(adEvent);
            });
        } else {
            com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
            com.iab.omid.library.jwplayer.f.f.a(media.a);
            // After "complete", adSession.b() is called and the session and quartile are cleared,
            // so the next ad starts from UNKNOWN; mediaEvents and adEvents keep their values until
            // the next impression replaces them.
            media.a.d.a("complete");
            adSession.b();
            adSession = null;
            quartileState = AdQuartile.UNKNOWN;
            adInProgress = false;
            sessionStarted = false;
        }
    }

    /**
     * Handles an ad skip event
     * @param adEvent ad skip event
     */
    @Override
    public final void onAdSkipped(AdSkippedEvent adEvent) {
        // Same teardown as onAdComplete, except that mediaEvents.a() is called in place of the
        // "complete" event.
        adInProgress = false;
        if (!isOmidActive()) return;
        if (!sessionStarted) {
            pendingEvents.events.add(() -> {
               handleAdSkipped(adEvent);
            });
        } else {
            mediaEvents.a();
            adSession.b();
            adSession = null;
            quartileState = AdQuartile.UNKNOWN;
            adInProgress = false;
            sessionStarted = false;
        }
    }

    /**
     * Handles a volume event
     * @param volumeEvent volume event
     */
    @Override
    public final void onVolume(VolumeEvent volumeEvent) {
        // Needs an ad in progress as well as active OMID. The volume is stored only on the send
        // path, so a queued event changes volume only when it is replayed.
        if (isOmidActive() && adInProgress) {
            if (!sessionStarted) {
                pendingEvents.events.add(() -> {
                    handleVolume(volumeEvent);
                });
            } else {
                // The event's b() is divided by 100, e.g. 40 gives 0.4.
                volume = volumeEvent.b() / 100.0F;
                mediaEvents.a(muted ? 0 : volume);
            }
        }
    }

    /**
     * Handles a mute event
     * @param muteEvent mute event
     */
    @Override
    public final void onMute(MuteEvent muteEvent) {
        if (isOmidActive() && adInProgress) {
            if (!sessionStarted) {
                pendingEvents.events.add(() -> {
                    handleMute(muteEvent);
                });
            } else {
                // Stores the mute flag, then sends 0 when muted or the stored volume when unmuted,
                // e.g. unmuting at volume 0.4 sends 0.4.
                muted = muteEvent.b();
                mediaEvents.a(muted ? 0 : volume);
            }
        }
    }

    /**
     * Handles a fullscreen event
     * @param fullscreenEvent fullscreen event
     */
    @Override
    public final void onFullscreen(FullscreenEvent fullscreenEvent) {
        if (isOmidActive() && adInProgress) {
            if (!sessionStarted) {
                pendingEvents.events.add(() -> {
                    handleFullscreen(fullscreenEvent);
                });
            } else {
                com.iab.omid.library.jwplayer.a.a.b_2 media = mediaEvents;
                // b() true maps to FULLSCREEN and false to NORMAL, sent as "playerStateChange"
                // under the key "state".
                com.iab.omid.library.jwplayer.a.a.c playerState = fullscreenEvent.b()
                        ? com.iab.omid.library.jwplayer.a.a.c.FULLSCREEN
                        : com.iab.omid.library.jwplayer.a.a.c.NORMAL;
                if (playerState == null) {
                    throw new IllegalArgumentException("PlayerState is null");
                }
                com.iab.omid.library.jwplayer.f.f.a(media.a);
                JSONObject properties = new JSONObject();
                com.iab.omid.library.jwplayer.f.c.a(properties, "state", playerState);
                media.a.d.a("playerStateChange", properties);
            }
        }
    }

    /**
     * Cleans up the ad tracker
     */
    @Override
    public final void onDestroy() {
        // reset runs first, while the session fields are still set, so a live session is ended and
        // queued events are dropped. Each subscription made in the constructor is then removed and
        // its dispatcher reference set to null.
        reset();
        adView = null;
        context = null;

        playerEvents.removeListener(AdEventType.AD_PLAY, this);
        playerEvents.removeListener(AdEventType.AD_PAUSE, this);
        playerEvents.removeListener(AdEventType.AD_CLICK, this);
        playerEvents.removeListener(AdEventType.AD_IMPRESSION, this);
        playerEvents.removeListener(AdEventType.AD_TIME, this);
        playerEvents.removeListener(AdEventType.AD_COMPLETE, this);
        playerEvents.removeListener(AdEventType.AD_SKIPPED, this);
        playerEvents = null;

        volumeEvents.removeListener(PlayerEventType.VOLUME, this);
        volumeEvents.removeListener(PlayerEventType.MUTE, this);
        volumeEvents = null;

        fullscreenEvents.removeListener(FullscreenEventType.FULLSCREEN, this);
        fullscreenEvents = null;

        setupEvents.removeListener(SetupEventType.SETUP, this);
        setupEvents = null;

        verificationReporter = null;
    }

    // Replays of events queued before the session started
    public final void handleAdTime(AdTimeEvent adEvent) { onAdTime(adEvent); }
    /**
     * Each handle method re-enters its on method, so a replayed event passes the isOmidActive,
     * adInProgress and sessionStarted checks again using the state at replay time.
     */
    public final void handleAdClick(AdClickEvent adEvent) { onAdClick(adEvent); }
    public final void handleAdPause(AdPauseEvent adEvent) { onAdPause(adEvent); }
    public final void handleAdPlay(AdPlayEvent adEvent) { onAdPlay(adEvent); }
    public final void handleAdComplete(AdCompleteEvent adEvent) { onAdComplete(adEvent); }
    public final void handleAdSkipped(AdSkippedEvent adEvent) { onAdSkipped(adEvent); }
    public final void handleVolume(VolumeEvent volumeEvent) { onVolume(volumeEvent); }
    public final void handleMute(MuteEvent muteEvent) { onMute(muteEvent); }
    public final void handleFullscreen(FullscreenEvent fullscreenEvent) { onFullscreen(fullscreenEvent); }

    /**
     * Ends a running session and resets the tracking state.
     */
    private void reset() {
        // With a live session, mediaEvents.a() and adSession.b() are called before all three
        // session references are cleared.
        if (adSession != null) {
            mediaEvents.a();
            adSession.b();
            adSession = null;
            mediaEvents = null;
            adEvents = null;
        }
        // Restores the field defaults; with omidConfig null, isOmidActive stays false until the
        // next player config.
        quartileState = AdQuartile.UNKNOWN;
        adInProgress = false;
        sessionStarted = false;
        volume = 1.0f;
        muted = false;
        omidConfig = null;
        // E.g. a loaded script gives 1 and a missing or empty one gives 3.
        failureReason = (omSdkScript != null && !omSdkScript.isEmpty()) ? 1 : 3;
        autoPlay = false;
        // Events queued for a previous ad are dropped, not replayed.
        pendingEvents.events.clear();
    }

    /**
     * Returns true when we should supply OMID information.
     */
    public final boolean isOmidActive() {
        // All four must hold: the last impression listed vendors, the script is loaded, a VAST
        // OmidConfig was set and its c() is true. The impression path tests the same config and
        // script conditions before building a session.
        return hasVendors && (omSdkScript != null && !omSdkScript.isEmpty()) && null != omidConfig && omidConfig.c();
    }
}
