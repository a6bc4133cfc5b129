/*
 * Shows a web page whose query carries the user's premium flag, keeps navigation to that page
 * inside the web view and hands every other link to an external opener. Full-screen ad callbacks
 * come from an injected provider when one is set, otherwise from the base class.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseWebViewFragment;
import pt.iol.maisfutebol.android.utils.IntentUtils;

public class MFTotalFragment extends BaseWebViewFragment {
    public FullScreenCallbackProvider fullScreenProvider;

    public static MFTotalFragment newInstance(FullScreenCallbackProvider fullScreenProvider) {
        MFTotalFragment f = new MFTotalFragment();
        f.setFullScreenProvider(fullScreenProvider);

        return f;
    }

    @Override
    public void onBecomeVisible() {
        super.onBecomeVisible();
    }

    @Override
    public String getBackTitle(){
        return getString(R.string.mf_total);
    }

    @Override
    public void loadContent() {

        // The premium flag is read once per load, so a change of status only shows after the
        // content is loaded again.
        String url = "https://portal.example/magazine/magazine.html?premium=" + (userManager.isPremium() ? "true" : "false");
        webView.loadUrl(url);
    }

    @Override
    public void setupWebView() {
        super.setupWebView();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A prefix match, so the same page with other query strings still loads in the web
                // view; returning false lets the WebView load it itself.
                if (url.startsWith("https://portal.example/magazine/magazine.html"))
                    return false;
                else {
                    IntentUtils.openUrl(view.getContext(), url);
                    return true;
                }
            }
        });
    }

    public void setFullScreenProvider(FullScreenCallbackProvider fullScreenProvider) {
        this.fullScreenProvider = fullScreenProvider;
    }

    @Override
    public InterstitialAdEventCallback createAdCallback(Runnable onDismiss) {
        // Falls back to the base callback when no provider was set, as for an instance not created
        // through newInstance.
        if (fullScreenProvider != null) {
            return fullScreenProvider.createAdCallback(onDismiss);
        } else {
            return super.createAdCallback(onDismiss);
        }
    }
}
