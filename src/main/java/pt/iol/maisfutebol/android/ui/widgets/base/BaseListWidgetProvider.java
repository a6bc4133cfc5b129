/*
 * Builds the home-screen list widgets and keeps them refreshed, as an abstract base whose
 * subclasses supply the list's adapter service intent and the click template for its rows.
 * onUpdate rebuilds every given widget id through updateWidget. That call fills a RemoteViews with
 * the current time, the row click template, a logo click that opens MainActivity, a refresh button
 * and the remote adapter. The refresh button broadcasts "action_refresh" back to the same concrete
 * class. onReceive then marks the list data as changed and rebuilds all of that class's widgets.
 */
package pt.iol.maisfutebol.android.ui.widgets.base;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

public abstract class BaseListWidgetProvider extends BaseAppWidgetProvider {

    // // // // // // // //
    // Auxiliary methods //
    // // // // // // // //

    public final void refreshWidgets(Context context) {
        // Get all ids
        AppWidgetManager appWidgetManager = getAppWidgetManager(context);
        // The ids belong to the runtime subclass's component, so each concrete widget class
        // refreshes only its own instances, never those of sibling widget classes.
        int[] appWidgetIds = queryWidgetIds(context, appWidgetManager);

        // Update all widgets
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    public final int[] getWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = getAppWidgetManager(context);
        return queryWidgetIds(context, appWidgetManager);
    }

    public final int[] queryWidgetIds(Context context, AppWidgetManager appWidgetManager) {
        return appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(),
                getClass().getName()));
    }

    public final AppWidgetManager getAppWidgetManager(Context context) {
        return AppWidgetManager.getInstance(context);
    }

    public final PendingIntent getContentPendingIntent(Context context) {
        // Request code 0 is reused for every widget, but the timestamp action set in
        // createMainStackBuilder makes each intent differ, so each call yields its own
        // PendingIntent rather than matching an earlier one.
        return createMainStackBuilder(context).getPendingIntent(0, PendingIntent.FLAG_MUTABLE);
    }

    public final PendingIntent getRefreshPendingIntent(Context context) {
        // Targeting this.getClass() sends the refresh broadcast to the concrete subclass, whose
        // onReceive then sees the "action_refresh" action.
        Intent refreshIntent = new Intent(context, this.getClass());
        refreshIntent.setAction("action_refresh");
        // The action and request code are the same every time, so all widgets of this class share
        // one equivalent refresh PendingIntent.
        return PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_MUTABLE);
    }

    public final TaskStackBuilder createMainStackBuilder(Context context) {
        // Create a backstack for the new activity that consists of an artificial parent back stack plus an intent to MainActivity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent mainActivityIntent = MainActivity.createIntentForNotification(context, null);
        // PendingIntent matching compares actions, so a millisecond timestamp as the action keeps
        // this intent distinct from ones built earlier with the same request code.
        mainActivityIntent.setAction(Long.toString(System.currentTimeMillis()));

        stackBuilder.addNextIntent(mainActivityIntent);
        return stackBuilder;
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews remoteListWidgetView = new RemoteViews(context.getPackageName(), R.layout.widget_list);
        // The header shows the time of this rebuild in HH:mm, for example 14:05, so it tells the
        // user when the widget was last refreshed.
        remoteListWidgetView.setTextViewText(R.id.widget_header_time, DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(System.currentTimeMillis()));

        // Attach the click template used by the list items
        remoteListWidgetView.setPendingIntentTemplate(R.id.widget_list, getItemPendingIntentTemplate(context, appWidgetId));

        // Attach a PendingIntent to the Logo/Refresh button
        remoteListWidgetView.setOnClickPendingIntent(R.id.widget_header_logo, getContentPendingIntent(context));
        remoteListWidgetView.setOnClickPendingIntent(R.id.widget_header_refresh, getRefreshPendingIntent(context));

        // Attach the adapter service and instruct the widget manager to update the widget
        remoteListWidgetView.setRemoteAdapter(R.id.widget_list, getRemoteViewsServiceIntent(context));
        // Nothing appears on the home screen until this push, so every RemoteViews setting above
        // must be made before it.
        appWidgetManager.updateAppWidget(appWidgetId, remoteListWidgetView);
    }

    // // // // // // // // // // // // // // // //
    // BaseAppWidgetProvider Methods and Overrides //
    // // // // // // // // // // // // // // // //

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parent handles the broadcast first. Every broadcast, whatever its action, then ends
        // in refreshWidgets below.
        super.onReceive(context, intent);
        String action = intent.getAction();

        // Only the refresh button's own action makes the list adapters reload their data; other
        // broadcasts just rebuild the views.
        if ("action_refresh".equals(action)) {
            AppWidgetManager appWidgetManager = getAppWidgetManager(context);
            appWidgetManager.notifyAppWidgetViewDataChanged(getWidgetIds(context), R.id.widget_list);
        }

        // This runs for every action, so even a plain update broadcast ends by rebuilding all
        // widgets of this class with a fresh header time.
        refreshWidgets(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // An empty id array rebuilds nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    // // // // // // // // // // // // // // // // // //
    // Abstract methods (must be implemented by child) //
    // // // // // // // // // // // // // // // // // //

    public abstract Intent getRemoteViewsServiceIntent(Context context);

    /**
     * Subclasses must return a template that each row's fill-in intent completes when the row is
     * tapped; appWidgetId lets it differ per widget.
     */
    public abstract PendingIntent getItemPendingIntentTemplate(Context context, int appWidgetId);
}
