package pt.iol.maisfutebol.android.analytics;

import android.content.Context;

import com.cxense.content.CxenseContent;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

/**
 * Counts the pages read, with the page they were opened from, through the Cxense SDK, which the
 * application has started. Screens and player events are not pages, so they are left out.
 */
public class CxenseAnalyticsTracker implements AnalyticsTracker {

    private final Context context;

    public CxenseAnalyticsTracker(Context context) {
        this.context = context;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void trackScreen(String screenName) {
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
    }

    @Override
    public void trackContent(String contentType, BasePublicationDTO publication) {
        if (publication != null) {
            CxenseContent.trackPageView(pageUrl(publication.getCaminho()), null);
        }
    }

    @Override
    public void trackArtigo(Artigo artigo, String referrer) {
        CxenseContent.trackPageView(pageUrl(artigo.getCaminho()), referrer);
    }

    private String pageUrl(String caminho) {
        return IOLService2Volley.getArtigoLinkShare(context, "maisfutebol", caminho);
    }
}
