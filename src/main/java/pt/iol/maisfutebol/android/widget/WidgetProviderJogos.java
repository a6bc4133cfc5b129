/*
 * Widget for live games. onUpdate draws each widget's frame, points its list at
 * WidgetServiceJogosList and, when online, requests live games. The response is turned into
 * ItemJogo rows and cached under "jogosaovivo", and the list is told to reload, which makes the
 * list service read that cache. The refresh button sends the "automaticWidgetSyncButtonClick"
 * broadcast, which onReceive turns into an Update call.
 */
package pt.iol.maisfutebol.android.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.List;

import pt.iol.iolservice2.android.URLService;
import pt.iol.iolservice2.android.listeners.maisfutebol.JogosListener;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.jogos.JogosListAoVivo;
import pt.iol.maisfutebol.android.model.ItemJogo;
import pt.iol.maisfutebol.android.utils.Utils;

@SuppressLint("NewApi")
public class WidgetProviderJogos extends WidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The superclass handles the standard widget broadcasts first; the custom refresh action
        // is checked after it.
        super.onReceive(context, intent);

        if ("automaticWidgetSyncButtonClick".equals(intent.getAction())) {
            Update(context);
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Called before the loop, which together with getJogosAoVivo uses the inherited fields
        // sdf, service and utils.
        setVariables(context);

        for (int id : appWidgetIds) {

            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.widget_jogos);

            rViews.setTextViewText(R.id.widgetHoraAtual, sdf.format(System.currentTimeMillis()));
            rViews.setPendingIntentTemplate(R.id.widgetlist, getPendingIntent(id));
            rViews.setOnClickPendingIntent(R.id.widgetlogo, getPendingIntentLogo(id));
            rViews.setOnClickPendingIntent(R.id.widgetRefresh, getPendingSelfIntent(context, "automaticWidgetSyncButtonClick"));

            // The widget id goes into the extra so that the list service's factory knows which
            // widget it serves.
            Intent serviceIntent = new Intent(context, WidgetServiceJogosList.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            rViews.setRemoteAdapter(R.id.widgetlist, serviceIntent);

            //update widget here
            appWidgetManager.updateAppWidget(id, rViews);

            if (Utils.isOnline(context)) {
                // The request is made inside the loop but passes every id, so three widgets queue
                // three requests and each one notifies all three lists.
                getJogosAoVivo(appWidgetIds, appWidgetManager);
            }

        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void getJogosAoVivo(final int[] appWidgetIds, final AppWidgetManager appWidgetManager) {
        URLService url = new URLService(context, "maisfutebol.Jogo");
        url.campo("aoVivo", "true");
        url.ordenar(true);
        url.quantidade(50);
        url.dataGT(-4);
        url.dataLT(10);

        service.addRequest(url, new JogosListener() {
            @Override
            public void getList(List<Jogo> list) {
                // A null or empty answer leaves the cache and the widgets as they were.
                if (list != null && !list.isEmpty()) {

                    List<ItemJogo> jogosList = JogosListAoVivo.tratarJogos(list);

                    utils.cacheObject(context, "jogosaovivo", jogosList);

                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetlist);
                }
            }
        });
    }

}
