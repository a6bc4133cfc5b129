package pt.iol.maisfutebol.android.analytics;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

/**
 * One analytics service that AnalyticsManager reports to.
 */
public interface AnalyticsTracker {

    void initialize();

    void trackScreen(String screenName);

    void trackEvent(AnalyticsEvent event);

    /**
     * @param contentType "video" or "artigo"
     */
    void trackContent(String contentType, BasePublicationDTO publication);

    /**
     * An article of the older screens, opened from the page at referrer. Trackers that don't count
     * those views leave it.
     */
    default void trackArtigo(Artigo artigo, String referrer) {
    }
}
