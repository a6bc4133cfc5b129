package pt.iol.maisfutebol.android.ui.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pt.iol.maisfutebol.android.ui.activities.PublicationDetailsActivity;
import pt.iol.maisfutebol.android.ui.widgets.base.BaseListWidgetProvider;

/**
 * The news home screen widget: the list comes from WidgetServiceNewsList, and a tapped row opens
 * PublicationDetailsActivity above MainActivity.
 */
public class WidgetProviderNewsList extends BaseListWidgetProvider {

    @Override
    public Intent getRemoteViewsServiceIntent(Context context) {
        return new Intent(context, WidgetServiceNewsList.class);
    }

    @Override
    public PendingIntent getItemPendingIntentTemplate(Context context, int appWidgetId) {
        // Mutable, so each row's fill-in intent can add its publication extras.
        return createMainStackBuilder(context)
                .addNextIntent(new Intent(context, PublicationDetailsActivity.class))
                .getPendingIntent(appWidgetId, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
