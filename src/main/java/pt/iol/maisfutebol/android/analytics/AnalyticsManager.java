/*
 * A fan-out for analytics: it keeps the trackers it was built with and forwards each call to them
 * one after another, so a tracker that throws stops the ones after it.
 */
package pt.iol.maisfutebol.android.analytics;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;

/**
 * Hands every screen, event and content view to each registered tracker, in registration order.
 */
public class AnalyticsManager {

    private final AnalyticsTracker[] trackers;

    public AnalyticsManager(AnalyticsTracker... trackers) {
        // The varargs array is kept as is; with no trackers every call does nothing.
        this.trackers = trackers;
    }

    public void initialize() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.initialize();
        }
    }

    public void trackScreen(String screenName) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackScreen(screenName);
        }
    }

    public void trackEvent(AnalyticsEvent event) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackEvent(event);
        }
    }

    public void trackMultimedia(MultimediaDTO multimedia) {
        for (AnalyticsTracker tracker : trackers) {
            // Both content calls go through trackContent, told apart only by the "video" or
            // "artigo" type string.
            tracker.trackContent("video", multimedia);
        }
    }

    public void trackArticle(ArticleDTO article) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackContent("artigo", article);
        }
    }

    public void trackArtigo(Artigo artigo, String referrer) {
        for (AnalyticsTracker tracker : trackers) {
            // Trackers that don't override trackArtigo ignore it through the interface's empty
            // default.
            tracker.trackArtigo(artigo, referrer);
        }
    }
}
