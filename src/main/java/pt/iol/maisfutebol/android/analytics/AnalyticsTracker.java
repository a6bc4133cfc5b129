package pt.iol.maisfutebol.android.analytics;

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
}
