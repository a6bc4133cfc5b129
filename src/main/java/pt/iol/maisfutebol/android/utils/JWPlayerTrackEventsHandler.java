/*
 * Turns JW Player playback and ad events into analytics reports, and for a playback start also
 * sends a content report to the API. Callers first run prepareClip or prepareLive, which build the
 * shared Firebase event and set live and playPending; the player then calls the listener methods
 * registered in the constructor. onPlay reports only the first play after arming: it sends a
 * generic analytics event, logs the Firebase event, posts a hex-wrapped JSON payload through
 * APIClient, and looks up the playing item by media id for screen tracking. The ad callbacks share
 * adPosition, which impressions set, to choose the pre- or post-roll ad unit id. Screen reports
 * are limited to one per three minutes through a timestamp in shared preferences.
 */
package pt.iol.maisfutebol.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.chartbeat.androidsdk.Tracker;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdErrorEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.CompleteEvent;
import com.jwplayer.pub.api.events.ErrorEvent;
import com.jwplayer.pub.api.events.EventType;
import com.jwplayer.pub.api.events.PlayEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;

import java.util.Date;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.analytics.AnalyticsEvent;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class JWPlayerTrackEventsHandler implements
        VideoPlayerEvents.OnPlayListener,
        AdvertisingEvents.OnAdCompleteListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener, AdvertisingEvents.OnAdErrorListener,
        AdvertisingEvents.OnAdImpressionListener, AdvertisingEvents.OnAdClickListener {

    /**
     * Upper-case digit table indexed by a nibble value 0–15 in toHex.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Encodes each byte as two upper-case hex characters, high nibble first, so the output is
     * always twice the input length and an empty array gives an empty string. Example: byte -1
     * becomes v = 255, which picks HEX_DIGITS[15] twice and gives "FF".
     */
    public static String toHex(byte[] bytes) {
        char[] buf = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0–255; without it a negative byte would
            // sign-extend and the unsigned shift would index outside the table.
            int v = bytes[i] & 0xFF;
            buf[2 * i] = HEX_DIGITS[v >>> 4];
            buf[2 * i + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(buf);
    }

    /**
     * A null input gives an empty string with no prefix; otherwise the fixed prefix is followed by
     * the hex of the string's bytes in the platform default charset.
     */
    public static String wrapHex(String s) {
        if (s == null) return "";
        return "A12FFAZ" + toHex(s.getBytes());
    }

    /**
     * The JSON text is built by plain concatenation, so each argument appears between quotes
     * exactly as given, and a null argument appears as the text null.
     */
    public static String buildTrackingPayload(String idConteudo, String tipoConteudo,
                                              String plataforma, String origem,
                                              String programa, String idUser) {
        String raw = "{\"idConteudo\": \"" + idConteudo + "\","
                + "\"tipoConteudo\": \"" + tipoConteudo + "\","
                + "\"plataforma\": \"" + plataforma + "\","
                + "\"origem\": \"" + origem + "\","
                + "\"programa\": \"" + programa + "\","
                + "\"idUser\": \"" + idUser + "\"}";
        // Returns the hex-wrapped form rather than the JSON itself; reportPlayback sends this
        // value.
        return wrapHex(raw);
    }

    public interface OnliveWithIdFinderListener {
    }

    /**
     * One event object is reused by every listener and is created only by prepareClip or
     * prepareLive, so while it is null only the generic analytics events go out. Handlers
     * overwrite category, action and label before logging, and any field a handler does not set
     * keeps the value the previous handler left.
     */
    public FirebaseAnalyticsEvent analyticsEvent;
    public JWPlayer player;
    public Context context;
    /**
     * Stays true until onPlay has run once. The constructor, prepareClip, prepareLive and
     * onComplete set it again, so pausing and resuming between those calls is not reported as a
     * new play.
     */
    public boolean playPending;
    /**
     * Chooses the live or on-demand branch in onPlay and reportPlayback; only prepareClip and
     * prepareLive set it.
     */
    public boolean live;
    /**
     * Lower-case ad position. Each ad impression sets it, and ad completion or ad error clears it
     * to an empty string. Only "pre" and "post" select an ad unit id.
     */
    public String adPosition = "pre";

    /**
     * Ad unit ids attached to Firebase ad events while adPosition is "pre" or "post" respectively,
     * passed through FirebaseAnalyticsEvent.formatAdUnit when used.
     */
    public String preRollId;
    public String postRollId;

    public final ArticleDTO lookupArticle(String id) {
        return null;
    }

    public void setPreRollId(String preRollId) {
        this.preRollId = preRollId;
    }

    public void setPostRollId(String postRollId) {
        this.postRollId = postRollId;
    }

    /**
     * Registers this object for the seven player event types it handles; with a null player
     * nothing is registered and no callbacks arrive.
     */
    public JWPlayerTrackEventsHandler(Context context, JWPlayer player,
                                      MultimediaWithIdFinderListener multimediaFinder,
                                      JWPlayerTrackEventsHandler.OnliveWithIdFinderListener onliveFinder) {
        this.player = player;
        this.context = context;
        this.multimediaFinder = multimediaFinder;
        // Starts armed so that the first play after construction is reported.
        playPending = true;
        if (this.player != null) {
            this.player.addListener(EventType.PLAY, this);
            this.player.addListener(EventType.ERROR, this);
            this.player.addListener(EventType.AD_COMPLETE, this);
            this.player.addListener(EventType.AD_ERROR, this);
            this.player.addListener(EventType.AD_IMPRESSION, this);
            this.player.addListener(EventType.AD_CLICK, this);
            this.player.addListener(EventType.COMPLETE, this);
        }
    }

    @Override
    public void onPlay(PlayEvent playEvent) {
        // Only the first play event after arming is reported; playPending is cleared at the end
        // whichever branch ran.
        if (playPending) {
            if (live) {
                trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_PLAYS_LIVE, "Play", "Video"));
            } else {
                trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_PLAYS, "Play", "Video"));
            }
            // The API playback report and the Firebase events are skipped until prepareClip or
            // prepareLive has built analyticsEvent.
            if (analyticsEvent != null) {
                // report the playback to the API
                reportPlayback();

                analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_PLAYS.getValue());
                analyticsEvent.setAction(FirebaseAnalyticsEvent.Action.PLAY.getValue());
                analyticsEvent.setLabel(FirebaseAnalyticsEvent.Label.VIDEO.getValue());
                trackFirebase(analyticsEvent);

                //PLAY PROGRAMA
                analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAY_PROGRAMA.getValue());
                // Logs the same event a second time under the program category with the program
                // flag set to "s", then clears the flag so that events from other handlers do not
                // carry it.
                analyticsEvent.setProgramFlag("s");
                trackFirebase(analyticsEvent);
                analyticsEvent.setProgramFlag("");
            }

            // The current playlist item's media id is the lookup key; a null or empty id skips
            // screen and content tracking.
            String value = player.getPlaylistItem(player.getPlaylistIndex()).getMediaId();

            if (this.live) {
                if (value != null && !value.isEmpty()) {
                    ArticleDTO choosenOnlive = lookupArticle(value);
                    if (choosenOnlive != null) {
                        trackArticleScreen(choosenOnlive);
                        reportArticle(choosenOnlive);
                    } else {
                        Timber.e("choosenOnlive is null!");
                    }
                }
            } else {
                if (value != null && !value.isEmpty()) {

                    MultimediaDTO choosenMultimedia = lookupMultimedia(value);
                    if (choosenMultimedia != null) {
                        trackVideoScreen(choosenMultimedia);
                        trackVideo(choosenMultimedia);
                    } else {
                        Timber.e("choosenMultimedia is null!");
                    }
                }
            }
        }
        // Once this is cleared, later play events such as resuming after a pause skip all
        // reporting until onComplete or a prepare call sets it again.
        playPending = false;
    }

    @Override
    public void onError(ErrorEvent errorEvent) {
        // A null event and this exact message are both ignored, so that message produces neither a
        // log line nor an analytics event.
        if (errorEvent != null && !"Invalid HTTP response code: 404: Not Found".equals(errorEvent.getMessage())) {
            Timber.e(errorEvent.getException(), "On Error: %s", errorEvent.getMessage());
            trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_ERROR, "Error", "Video " + errorEvent.getMessage()));
            if (analyticsEvent != null) {
                analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_ERROR.getValue());
                analyticsEvent.setAction(FirebaseAnalyticsEvent.formatAction(FirebaseAnalyticsEvent.Action.ERROR.getValue() + errorEvent.getMessage()));
                analyticsEvent.setLabel(FirebaseAnalyticsEvent.Label.VIDEO.getValue());
                trackFirebase(analyticsEvent);
            }
        }
    }

    /**
     * The label is whatever adPosition the preceding impression set. After logging, the shared
     * event's category, action, label and ad unit are emptied and adPosition is cleared, so a
     * later ad event with no impression of its own gets no pre/post ad unit.
     */
    @Override
    public void onAdComplete(AdCompleteEvent adCompleteEvent) {
        Timber.i("On Ad Complete: %s", adCompleteEvent.getTag());
        trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_COMPLETE, "Complete", adCompleteEvent.getCreativeType()));
        if (analyticsEvent != null) {
            analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_AD_COMPLETE.getValue());
            analyticsEvent.setAction(FirebaseAnalyticsEvent.Action.COMPLETE.getValue());
            analyticsEvent.setLabel(adPosition);

            // For any position other than "pre" and "post", such as the empty string left after a
            // finished ad, the ad unit keeps whatever value the shared event already holds.
            if ("pre".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(preRollId));
            } else if ("post".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(postRollId));
            }

            trackFirebase(analyticsEvent);
            analyticsEvent.setCategory("");
            analyticsEvent.setAction("");
            analyticsEvent.setLabel("");
            analyticsEvent.setAdUnit("");
        }

        adPosition = "";
    }

    /**
     * Runs the same reset sequence as onAdComplete, so an error ends the current ad's position
     * just as completion does.
     */
    @Override
    public void onAdError(final AdErrorEvent adErrorEvent) {
        Timber.i("On Ad Error: %s", adErrorEvent.getMessage());
        trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_ERROR, "Ad Error: " + adErrorEvent.getMessage(), "Error", "Ad"));
        if (analyticsEvent != null) {
            analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_AD_ERROR.getValue());
            analyticsEvent.setAction(FirebaseAnalyticsEvent.formatAction(FirebaseAnalyticsEvent.Action.ERROR.getValue() + adErrorEvent.getMessage()));
            analyticsEvent.setLabel(adPosition);

            if ("pre".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(preRollId));
            } else if ("post".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(postRollId));
            }

            trackFirebase(analyticsEvent);
            analyticsEvent.setCategory("");
            analyticsEvent.setAction("");
            analyticsEvent.setLabel("");
            analyticsEvent.setAdUnit("");
        }

        adPosition = "";
    }

    @Override
    public void onComplete(CompleteEvent completeEvent) {
        // Sets playPending again before reporting, so the next play event, such as a replay, is
        // reported as a new play.
        playPending = true;
        Timber.i("On Complete");
        trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_COMPLETES, "Complete", "Video"));
        if (analyticsEvent != null) {
            analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_COMPLETES.getValue());
            analyticsEvent.setAction(FirebaseAnalyticsEvent.Action.COMPLETE.getValue());
            analyticsEvent.setLabel(FirebaseAnalyticsEvent.Label.VIDEO.getValue());
            trackFirebase(analyticsEvent);
        }
    }

    @Override
    public void onAdImpression(AdImpressionEvent adImpressionEvent) {
        Timber.i("On Ad Impression: %s --- %s --- %s",
                adImpressionEvent.getTag(), adImpressionEvent.getCreativeType(), adImpressionEvent.getAdPosition().toString());
        trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_IMPRESSION, "Impression", adImpressionEvent.getAdPosition().toString()));
        if (analyticsEvent != null) {
            analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_AD_IMPRESSION.getValue());
            analyticsEvent.setAction(FirebaseAnalyticsEvent.Action.IMPRESSION.getValue());

            // Takes the position from the impression's enum name in lower case, so PRE becomes
            // "pre". This only happens when analyticsEvent exists; otherwise adPosition keeps its
            // earlier value.
            adPosition = adImpressionEvent.getAdPosition().name().toLowerCase();

            analyticsEvent.setLabel(adPosition);

            if ("pre".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(preRollId));
            } else if ("post".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(postRollId));
            }

            trackFirebase(analyticsEvent);
        }
    }

    /**
     * Uses the adPosition from the last impression and does not clear it, so each click during an
     * ad is reported with that ad's unit.
     */
    @Override
    public void onAdClick(AdClickEvent adClickEvent) {
        Timber.i("On Ad Click: %s --- %s", adClickEvent.getTag(), adClickEvent.getClient());
        trackAnalytics(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_CLICK, "Click", "Ad"));
        if (analyticsEvent != null) {
            analyticsEvent.setCategory(FirebaseAnalyticsEvent.Category.PLAYER_AD_CLICK.getValue());
            analyticsEvent.setAction(FirebaseAnalyticsEvent.Action.CLICK.getValue());
            analyticsEvent.setLabel(adPosition);

            if ("pre".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(preRollId));
            } else if ("post".equals(adPosition)) {
                analyticsEvent.setAdUnit(FirebaseAnalyticsEvent.formatAdUnit(postRollId));
            }

            trackFirebase(analyticsEvent);
        }
    }

    public void trackFirebase(FirebaseAnalyticsEvent firebaseAnalyticsEvent) {
        MFApp.getFirebaseAnalyticsManager().logEvent(firebaseAnalyticsEvent);
    }

    public void trackAnalytics(AnalyticsEvent analyticsEvent) {
        MFApp.getAnalyticsManager().trackEvent(analyticsEvent);
    }

    /**
     * Builds the payload for the current playlist item and sends it through APIClient. A failed
     * lookup leaves contentId and programa empty, and the report is still sent.
     */
    public final void reportPlayback() {
        String id = player.getPlaylistItem(player.getPlaylistIndex()).getMediaId();

        String contentId = "";
        String contentType = "";
        String programa = "";
        String origem = "maisfutebol";
        String plataforma = "app";
        String userId = "";

        // Live content is reported with type "onlive" and no program; only on-demand videos add
        // the program id, and only when both the program and its id are non-null.
        if (live) {
            contentType = "onlive";
            if (id != null && !id.isEmpty()) {
                BasePublicationDTO pub = lookupMultimedia(id);
                if (pub != null) {
                    contentId = pub.getId();
                }
            }
        } else {
            contentType = "video";
            if (id != null && !id.isEmpty()) {
                MultimediaDTO multi = lookupMultimedia(id);
                if (multi != null) {
                    contentId = multi.getId();
                    if (multi.getPrograma() != null && multi.getPrograma().getId() != null) {
                        programa = multi.getPrograma().getId();
                    }
                }
            }
        }

        String jsonPayload = buildTrackingPayload(contentId, contentType,
                plataforma, origem, programa, userId);

        // The callback ignores both response and failure, so the request outcome has no effect on
        // playback or on this object.
        APIClient.INSTANCE.enqueueSmartTop(jsonPayload, new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

    /**
     * Shares the "analyticsScreen" timestamp with trackVideoScreen, so one screen report of either
     * kind suppresses both kinds for three minutes.
     */
    public final void trackArticleScreen(ArticleDTO article) {
        SharedPreferences preferences = context.getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
        if (preferences != null) {
            long currentTime = new Date().getTime();
            long lastTimeSent = preferences.getLong("analyticsScreen", 0);
            // 3 * 60 * 1000 = 180000 ms. Example: last sent at 1000000 with now at 1150000 gives
            // 150000, under the limit, so nothing is sent. With no stored value the default of 0
            // makes the first call send.
            if (currentTime - lastTimeSent >= 3 * 60 * 1000) { //3minutes
                MFApp.getAnalyticsManager().trackScreen(article.getTitulo() + " | Maisfutebol");

                // Send to Firebase analytics
                FirebaseAnalyticsEvent firebaseAnalyticsEvent = new FirebaseAnalyticsEvent(
                        FirebaseAnalyticsEvent.formatUrl(article.getUrlVideo()),
                        article.getTitulo(),
                        FirebaseAnalyticsEvent.ContentType.VIDEO.getLabel());

                MFApp.getFirebaseAnalyticsManager().logEvent(firebaseAnalyticsEvent);

                // Send to Chartbeat
                Tracker.trackView(context.getApplicationContext(), article.getTitulo(), article.getTitulo());

                MFApp.trackSection(article.getTitulo());

                // Update value
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("analyticsScreen", currentTime);
                // commit writes synchronously, so the new timestamp is stored before the method
                // returns.
                editor.commit();
            }
        }
    }

    /**
     * Same throttled screen report as trackArticleScreen, built from the video's title and
     * getVideoUrl.
     */
    public final void trackVideoScreen(MultimediaDTO video) {
        SharedPreferences preferences = context.getSharedPreferences("MFSharedPreferences", Context.MODE_PRIVATE);
        if (preferences != null) {
            long currentTime = new Date().getTime();
            long lastTimeSent = preferences.getLong("analyticsScreen", 0);
            if (currentTime - lastTimeSent >= 3 * 60 * 1000) { //3minutes
                MFApp.getAnalyticsManager().trackScreen(video.getTitulo() + " | Maisfutebol");

                // Send to Firebase analytics
                FirebaseAnalyticsEvent firebaseAnalyticsEvent = new FirebaseAnalyticsEvent(
                        FirebaseAnalyticsEvent.formatUrl(video.getVideoUrl()),
                        video.getTitulo(),
                        FirebaseAnalyticsEvent.ContentType.VIDEO.getLabel());

                MFApp.getFirebaseAnalyticsManager().logEvent(firebaseAnalyticsEvent);

                // Send to Chartbeat
                Tracker.trackView(context.getApplicationContext(), video.getTitulo(), video.getTitulo());

                MFApp.trackSection(video.getTitulo());


                // Update value
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("analyticsScreen", currentTime);
                editor.commit();
            }
        }
    }


    public void trackVideo(MultimediaDTO video) {
        MFApp.getAnalyticsManager().trackMultimedia(video);
    }

    public void reportArticle(ArticleDTO article) {
        MFApp.getAnalyticsManager().trackArticle(article);
    }

    /**
     * Must run before the clip plays. It sets playPending, selects the on-demand branch and
     * replaces analyticsEvent, so no Firebase field from the previous item carries over.
     */
    public void prepareClip(MultimediaDTO choosenMultimedia) {
        playPending = true;
        live = false;

        String lastCategory = FirebaseAnalyticsEvent.VideoType.CLIP.getValue();
        // Falls back to an empty program title when the clip has no program.
        String lastProgram = choosenMultimedia.getPrograma() != null ? choosenMultimedia.getPrograma().getTitulo() : "";

        analyticsEvent = new FirebaseAnalyticsEvent(
                FirebaseAnalyticsEvent.formatUrl(choosenMultimedia.getVideoUrl()),
                choosenMultimedia.getTitulo(),
                FirebaseAnalyticsEvent.ContentType.VIDEO.getLabel(),
                choosenMultimedia.getTitulo(),
                null,
                null,
                null,
                lastProgram,
                choosenMultimedia.getId(),
                null,
                lastCategory,
                FirebaseAnalyticsEvent.LiveType.VOD.getValue(),
                null,
                "4.21.0");
    }

    /**
     * Live counterpart of prepareClip. It sets live so that onPlay and reportPlayback take the
     * live branch, and it builds the event with the ONLIVE type, an empty program and the URL from
     * getUrlVideo.
     */
    public void prepareLive(MultimediaDTO choosenMultimedia) {
        playPending = true;
        live = true;

        String lastCategory = FirebaseAnalyticsEvent.VideoType.LIVE.getValue();

        analyticsEvent = new FirebaseAnalyticsEvent(
                FirebaseAnalyticsEvent.formatUrl(choosenMultimedia.getUrlVideo()),
                choosenMultimedia.getTitulo(),
                FirebaseAnalyticsEvent.ContentType.VIDEO.getLabel(),
                choosenMultimedia.getTitulo(),
                null,
                null,
                null,
                "",
                choosenMultimedia.getId(),
                null,
                lastCategory,
                FirebaseAnalyticsEvent.LiveType.ONLIVE.getValue(),
                null,
                "4.21.0");
    }

    /**
     * The caller supplies this to resolve a playlist media id to its MultimediaDTO.
     */
    public interface MultimediaWithIdFinderListener {
        MultimediaDTO findMultimedia(String multimediaId);
    }

    public MultimediaWithIdFinderListener multimediaFinder;
    /**
     * Returns null when no finder was supplied, and callers treat that the same as an unknown id.
     */
    private MultimediaDTO lookupMultimedia(String id) {
        if (multimediaFinder != null) {
            return multimediaFinder.findMultimedia(id);
        } else {
            return null;
        }
    }
}
