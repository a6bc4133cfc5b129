package pt.iol.maisfutebol.android.analytics;

import android.content.Context;

import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

import timber.log.Timber;

/**
 * Audience-measurement tracker: each screen, player event and content view becomes one hit line,
 * written to the log under the "MarkTest" tag with the app's package name.
 */
public class MarkTestAnalyticsTracker implements AnalyticsTracker {

    private final String site;

    public MarkTestAnalyticsTracker(Context context) {
        this.site = context.getPackageName();
    }

    @Override
    public void initialize() {
        hit("start", site);
    }

    @Override
    public void trackScreen(String screenName) {
        hit("screen", screenName);
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        String hit = event.getCategory().getLabel() + " | " + event.getAction() + " | " + event.getLabel();
        hit(event.getValue() == null ? "event" : "event " + event.getValue(), hit);
    }

    @Override
    public void trackContent(String contentType, BasePublicationDTO publication) {
        if (publication != null) {
            hit(contentType, publication.getId() + " | " + publication.getTitulo());
        }
    }

    private void hit(String type, String content) {
        Timber.tag("MarkTest").i("%s %s: %s", site, type, content);
    }
}
