/*
 * Shows the technical-sheet page in the inherited web view. When the fragment becomes visible it
 * reports the same screen name to four tracking calls. loadContent builds the page address with a
 * premium flag read from the user manager.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.settings;

import com.chartbeat.androidsdk.Tracker;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseWebViewFragment;

public class TechnicalSheetFragment extends BaseWebViewFragment {

    public static TechnicalSheetFragment newInstance() {
        return new TechnicalSheetFragment();
    }

    @Override
    public void onBecomeVisible() {
        MFApp.getAnalyticsManager().trackScreen("Ficha técnica");
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Ficha técnica", FirebaseAnalyticsEvent.ContentType.INFO.getLabel()));
        // The third tracker needs the activity's context, so that call is skipped while the
        // fragment is detached.
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Ficha técnica", "Ficha técnica");
        }
        MFApp.trackSection("Ficha técnica");
    }

    @Override
    public String getBackTitle() {
        return getResources().getString(R.string.datasheet);
    }

    @Override
    public void loadContent() {
        // The premium query parameter is the literal text true or false.
        String url = "https://sports.example/app/article/ficha-tecnica?premium="+(userManager.isPremium() ? "true" : "false");
        webView.loadUrl(url);
    }
}
