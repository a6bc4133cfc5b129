/*
 * Base activity that finds a toolbar by id, applies top and side insets to it, and makes it the
 * support action bar. It hides the toolbar's children while an interstitial is shown and restores
 * them when the ad is dismissed.
 */
package pt.iol.maisfutebol.android.ui.activities.base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.ViewGroupVisibilityUtils;

public abstract class BaseToolbarActivity extends BaseActivity {

    public abstract int getToolbarId();

    public Toolbar toolbar;

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(getToolbarId());
        // The insets are applied only when the layout contains the toolbar.
        if (toolbar != null) EdgeToEdgeUtils.applyTopAndSideInsets(toolbar, false);
        setUpActionBar();
    }

    @Override
    public void onInterstitialShown() {
        // Hides the children rather than the toolbar itself; restoreChildren reverses this when
        // the ad is dismissed.
        ViewGroupVisibilityUtils.hideChildren(toolbar);
    }

    @Override
    public void onInterstitialDismissed() {
        ViewGroupVisibilityUtils.restoreChildren(toolbar);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    public void setUpActionBar() {
        setSupportActionBar(toolbar);
    }
}
