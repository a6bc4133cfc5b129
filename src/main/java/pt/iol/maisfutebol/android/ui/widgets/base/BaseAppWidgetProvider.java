package pt.iol.maisfutebol.android.ui.widgets.base;

import android.appwidget.AppWidgetProvider;

/**
 * Common base of the app's home screen widget providers.
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {
}
