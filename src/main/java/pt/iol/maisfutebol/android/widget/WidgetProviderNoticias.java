/*
 * Widget for news articles. onUpdate draws each widget's frame with clickable refresh, ultimas and
 * maislidas buttons, points the list at WidgetServiceNoticiasList and, when online, requests
 * articles tagged maisfutebol. The returned list is cached under "WIDGET_NOTICIAS_ultimas", and
 * every widget list is told to reload.
 */
package pt.iol.maisfutebol.android.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.List;

import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.ArtigosListener;
import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

@SuppressLint("NewApi")
public class WidgetProviderNoticias extends WidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every broadcast, including the standard ones the superclass handles, reaches Update at
        // least once; the refresh action reaches it twice, once in the branch and once after it.
        super.onReceive(context, intent);

        if ("automaticWidgetSyncButtonClick".equals(intent.getAction())) {
            Update(context);
        }

        Update(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        setVariables(context);

        for (int id : appWidgetIds) {
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_noticias);

            rViews.setTextViewText(R.id.widgetHoraAtual, sdf.format(System.currentTimeMillis()));
            rViews.setPendingIntentTemplate(R.id.widgetlist, getPendingIntent(id));
            rViews.setOnClickPendingIntent(R.id.widgetlogo, getPendingIntentLogo(id));
            rViews.setOnClickPendingIntent(R.id.widgetRefresh, getPendingSelfIntent(context, "automaticWidgetSyncButtonClick"));
            // The ultimas and maislidas buttons send broadcasts with those actions. onReceive has
            // no branch for them, so only the unconditional Update call acts on them.
            rViews.setOnClickPendingIntent(R.id.widgetUltimasOff, getPendingSelfIntent(context, "ultimas"));
            rViews.setOnClickPendingIntent(R.id.widgetMaisLidasOff, getPendingSelfIntent(context, "maislidas"));

            // Loaded at most once per provider instance; later passes of the loop reuse it.
            if (preferences == null)
                preferences = Utils.getMySharedPreferences(context);

            Intent serviceIntent = new Intent(context, WidgetServiceNoticiasList.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            rViews.setRemoteAdapter(R.id.widgetlist, serviceIntent);

            //update widget here
            appWidgetManager.updateAppWidget(id, rViews);

            // Each pass requests articles for all ids, so N widgets queue N requests.
            if (Utils.isOnline(context))
                getNoticias(appWidgetIds, appWidgetManager);

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void getNoticias(final int[] appWidgetIds, final AppWidgetManager appWidgetManager) {

        URLService url = new URLService(context, "Artigo");
        url.ordenar(false);
        url.dataLE("agora");
        url.ctag("maisfutebol");
        url.coperador("OR");

        String[] ignorar = {"ativo", "relacionados", "fonte", "objectType"};

        url.ignorar(ignorar);

        service.addRequest(url, new ArtigosListener() {
            @Override
            public void getList(List<Artigo> list) {
                // Null or empty results leave the cached list and the widgets unchanged.
                if (list != null && !list.isEmpty()) {
                    setNoticias(list, appWidgetIds, appWidgetManager);
                }
            }
        });


    }

    private void setNoticias(List<Artigo> list, int[] appWidgetIds, AppWidgetManager appWidgetManager) {

        // The cache is written before the notify, because the notify makes the list's factory
        // reload its data.
        utils.cacheObject(context, "WIDGET_NOTICIAS_ultimas", list);

        Log.w("WidgetProvider", " ::::::::::::::::::::: RECEBEU NOTICIAS ::::::::::::::::::::: ");

        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetlist);
    }

}
