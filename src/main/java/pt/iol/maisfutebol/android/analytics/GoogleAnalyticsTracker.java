/*
 * Implements AnalyticsTracker on the FirebaseAnalytics instance got for the given context. Screens
 * go out as the library's SCREEN_VIEW event carrying the screen name. Tracker events go under
 * their category name, lowercased, with action, label and value. Content and articles both pass
 * through selectContent as the SELECT_CONTENT event.
 */
package pt.iol.maisfutebol.android.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

/**
 * Google Analytics tracker of the older screens, reporting through the Firebase Analytics client:
 * screens as screen views, player events under their category, and content and articles as
 * selected content.
 */
public class GoogleAnalyticsTracker implements AnalyticsTracker {

    private final FirebaseAnalytics analytics;

    public GoogleAnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void initialize() {
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void trackScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    @Override
    public void trackEvent(AnalyticsEvent event) {
        Bundle params = new Bundle();
        params.putString("action", event.getAction());
        params.putString("label", event.getLabel());
        params.putString("value", event.getValue());
        // The event name is the category's name() lowercased, so a constant PLAYER_PLAYS would log
        // as player_plays; action, label and value are put as they are, null included.
        analytics.logEvent(event.getCategory().name().toLowerCase(), params);
    }

    @Override
    public void trackContent(String contentType, BasePublicationDTO publication) {
        // A null publication sends no event, and plain content carries no referrer.
        if (publication != null) {
            selectContent(contentType, publication.getId(), null);
        }
    }

    @Override
    public void trackArtigo(Artigo artigo, String referrer) {
        selectContent("artigo", artigo.getId(), referrer);
    }

    private void selectContent(String contentType, String id, String referrer) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        // For trackContent the referrer is null, yet the key is still put.
        params.putString("referrer", referrer);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
