/*
 * Listens to a JWPlayerView's playback and ad events, reports them to analytics, and turns them
 * into callbacks for the screen: a loader start and finish pair and an error signal.
 * startListening registers this handler with the player and resets the run state, the setters
 * attach the screen, and stopListening detaches it. The flags firstTimePlay, hasSentCompletedEvent
 * and isErrorState limit analytics to one play and one complete event per run, and keep the loader
 * hidden while in error. On the first error of a run, the handler saves the playback position in
 * seconds for getSeekPosition.
 */
package pt.iol.maisfutebol.android.player;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

import pt.iol.maisfutebol.android.MaisFutebolApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.AnalyticsEvent;
import pt.iol.maisfutebol.android.analytics.AnalyticsManager;

import timber.log.Timber;

public class JWPlayerEventHandler implements VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnErrorListener, AdvertisingEvents.OnAdErrorListener, AdvertisingEvents.OnAdCompleteListener,
        VideoPlayerEvents.OnPauseListener, AdvertisingEvents.OnAdImpressionListener,
        AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnFullscreenListener {

    public interface ErrorListener {
        void onError();
    }

    public interface LoaderListener {
        void onLoad();

        void onCompleteLoad();
    }

    private final JWPlayerView playerView;
    private boolean hasSentCompletedEvent;
    private boolean isErrorState;
    private final boolean isTablet;
    private final Resources resources;
    private final AnalyticsManager analyticsManager;

    private ErrorListener errorListener;
    private LoaderListener loaderListener;
    private boolean firstTimePlay;

    /**
     * Holds the text "null" until the first ad impression, so ad-complete events sent before one
     * carry that label.
     */
    private String adPosition;

    /**
     * -1 means no position has been saved yet; JWPlayerActivity seeks only for values above 0.
     */
    private int seekOffset;

    public JWPlayerEventHandler(JWPlayerView playerView, Context context) {
        this.playerView = playerView;
        resources = context.getResources();
        isTablet = resources.getBoolean(R.bool.tablet_only);
        adPosition = "null";
        seekOffset = -1;

        analyticsManager = MaisFutebolApp.get(context).getAnalyticsManager();
    }

    /**
     * Must be called before playback to receive any events; it also resets the play-count and
     * error flags for a new run.
     */
    public void startListening() {
        firstTimePlay = true;
        isErrorState = false;
        playerView.addOnPlayListener(this);
        playerView.addOnCompleteListener(this);
        playerView.addOnErrorListener(this);
        playerView.addOnPauseListener(this);
        playerView.addOnFullscreenListener(this);

        playerView.addOnAdErrorListener(this);
        playerView.addOnAdCompleteListener(this);
        playerView.addOnAdImpressionListener(this);
        playerView.addOnBeforePlayListener(this);
    }

    /**
     * Only the two screen callbacks are cleared; the player listeners stay registered, so later
     * events are still logged and tracked but are not forwarded.
     */
    public void stopListening() {
        loaderListener = null;
        errorListener = null;
    }

    public void setErrorListener(@NonNull ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setLoaderListener(@NonNull LoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public int getSeekPosition() {
        return seekOffset;
    }

    private void log(String logMessage) {
        Timber.i(logMessage);
    }

    @Override
    public void onPlay(PlayerState oldState) {
        // A new play allows one more completion event, and it is also the point where loading
        // counts as finished.
        hasSentCompletedEvent = false;

        if (loaderListener != null)
            loaderListener.onCompleteLoad();

        log("On Play: " + oldState.name());

        // Counts one play per run: the flag is set again only by startListening and onComplete, so
        // a pause followed by a resume is not counted twice.
        if (firstTimePlay)
            analyticsManager.trackEvent(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_PLAYS, "Play", "Video"));

        firstTimePlay = false;
        isErrorState = false;
    }

    @Override
    public void onComplete() {
        log("On Complete");
        firstTimePlay = true;

        // Guards against the complete event being tracked more than once per play.
        if (!hasSentCompletedEvent) {
            analyticsManager.trackEvent(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_COMPLETES, "Complete", "Video"));
            hasSentCompletedEvent = true;
        }
    }

    @Override
    public void onError(String message) {
        log("On Error: " + message);

        analyticsManager.trackEvent(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_ERROR, "Error", "Video " + message));

        // Remember the position in seconds so playback can resume after a retry
        if (!isErrorState) {
            // A position of 65400 gives 65. Later errors in the same run keep this value instead
            // of replacing it with the position after a reload.
            seekOffset = Math.round(playerView.getPosition() / 1000);
            Timber.i("Saving offset %d", seekOffset);
        }

        if (errorListener != null)
            errorListener.onError();

        // Cleared only by onPlay or startListening, so onBeforePlay and onAdError leave the error
        // overlay alone until playback really resumes.
        isErrorState = true;
    }

    @Override
    public void onAdError(String tag, String message) {
        log("On Ad Error: " + message);

        analyticsManager.trackEvent(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_ERROR, "Ad Error: " + message, "Error", "Ad"));

        // An ad failure also hides the loader, unless the error overlay is showing.
        if (loaderListener != null && !isErrorState)
            loaderListener.onCompleteLoad();
    }

    @Override
    public void onAdComplete(String tag) {
        log("On Ad Complete: " + tag);

        analyticsManager.trackEvent(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_COMPLETE, "Complete", adPosition));
    }

    @Override
    public void onPause(PlayerState oldState) {
        log("On Pause: " + oldState.name());
    }

    @Override
    public void onAdImpression(String tag, String creativeType, String position) {
        // Remembered so that the next ad-complete event is labelled with this ad's position.
        adPosition = position;

        // Loading ends as soon as an ad is shown, not only when the content starts playing.
        if (loaderListener != null)
            loaderListener.onCompleteLoad();

        log("On Ad Impression: " + tag + " --- " + creativeType + " --- " + position);

        analyticsManager.trackEvent(new AnalyticsEvent(AnalyticsEvent.Category.PLAYER_AD_IMPRESSION, "Impression", position));
    }

    @Override
    public void onBeforePlay() {
        log("On Before Play");

        if (loaderListener != null && !isErrorState)
            loaderListener.onLoad();
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Only on tablets: in fullscreen, the bottom padding equals the system navigation bar
        // height, looked up by name in the android package. If that resource is absent, the id is
        // 0 and the padding stays 0; leaving fullscreen resets the padding to 0.
        if (isTablet) {
            int bottomInset = 0;
            if (fullscreen) {
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    bottomInset = resources.getDimensionPixelSize(id);
                }
            }
            playerView.setPadding(0, 0, 0, bottomInset);
        }
    }
}
