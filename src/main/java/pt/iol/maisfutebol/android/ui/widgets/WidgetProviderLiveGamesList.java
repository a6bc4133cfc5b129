package pt.iol.maisfutebol.android.ui.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import pt.iol.maisfutebol.android.ui.activities.livegames.LiveGameDetailsActivity;
import pt.iol.maisfutebol.android.ui.widgets.base.BaseListWidgetProvider;

/**
 * The live games home screen widget: the list comes from WidgetServiceLiveGamesList, and a tapped
 * game opens LiveGameDetailsActivity above MainActivity.
 */
public class WidgetProviderLiveGamesList extends BaseListWidgetProvider {

    @Override
    public Intent getRemoteViewsServiceIntent(Context context) {
        return new Intent(context, WidgetServiceLiveGamesList.class);
    }

    @Override
    public PendingIntent getItemPendingIntentTemplate(Context context, int appWidgetId) {
        // Mutable, so each row's fill-in intent can add its game id.
        return createMainStackBuilder(context)
                .addNextIntent(new Intent(context, LiveGameDetailsActivity.class))
                .getPendingIntent(appWidgetId, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
