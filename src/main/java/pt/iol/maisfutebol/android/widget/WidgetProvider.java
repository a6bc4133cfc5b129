package pt.iol.maisfutebol.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.Splashscreen;
import pt.iol.maisfutebol.android.utils.Utils;

/**
 * Base of the older home-screen widgets: what their updates share (the context, the content
 * service, the object cache, the clock format) and the pending intents of their buttons and rows.
 */
public abstract class WidgetProvider extends AppWidgetProvider {

    protected final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("pt"));
    protected Context context;
    protected IOLService2Volley service;
    protected Utils utils;
    protected SharedPreferences preferences;

    protected void setVariables(Context context) {
        this.context = context;
        service = IOLService2Volley.getInstance(context);
        utils = new Utils();
    }

    /** Updates every widget of this provider at once. */
    protected void Update(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
    }

    /** The template that a row's fill-in intent completes: the main screen opens on that row. */
    protected PendingIntent getPendingIntent(int appWidgetId) {
        return PendingIntent.getActivity(context, appWidgetId, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /** The logo opens the app from its start screen. */
    protected PendingIntent getPendingIntentLogo(int appWidgetId) {
        return PendingIntent.getActivity(context, appWidgetId, new Intent(context, Splashscreen.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Broadcasts the action back to this provider. */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass()).setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
