/*
 * Two toolbar utilities. The first finds the navigation button view by searching the toolbar for
 * its content description. When no description exists it sets a placeholder first and clears it
 * afterwards. The second reads the theme's action bar height in pixels and returns 0 when the
 * attribute does not resolve.
 */
package pt.iol.maisfutebol.android.ui.helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public abstract class ToolbarHelper {

    // Finds the navigation button by temporarily giving it a known content description
    public static View findNavigationButton(final Toolbar toolbar) {
        String navButtonDescription = "navigationIcon";
        boolean hasNavigationDescription = !TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        if (hasNavigationDescription) {
            navButtonDescription = toolbar.getNavigationContentDescription().toString();
        }
        toolbar.setNavigationContentDescription(navButtonDescription);
        ArrayList<View> foundViews = new ArrayList<>();
        // Views whose content description contains the text match. The first match is taken, or
        // null when nothing matches.
        toolbar.findViewsWithText(foundViews, navButtonDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View navigationButton = foundViews.size() > 0 ? foundViews.get(0) : null;
        // Only a description set here is removed; an existing one is left as it was.
        if (!hasNavigationDescription) {
            toolbar.setNavigationContentDescription(null);
        }
        return navigationButton;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
