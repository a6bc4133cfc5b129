/*
 * Supplies the rows of the live-games widget list. Each factory starts with an empty list and
 * copies the ItemJogo list cached under "jogosaovivo" on creation and on every data-change notice
 * from WidgetProviderJogos. getViewAt maps each entry to one of three layouts: a loading row for
 * null or out-of-range entries and for any error, a section header with the competition name, or a
 * game row. A game row shows either the score or the kickoff time and day, and carries a fill-in
 * intent for clicks.
 */
package pt.iol.maisfutebol.android.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.adapters.JogosAdapter;
import pt.iol.maisfutebol.android.model.ItemJogo;
import pt.iol.maisfutebol.android.utils.Utils;

@SuppressLint("NewApi")
public class WidgetServiceJogosList extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        Log.w("WidgetService", " ::::::::::::::::::::::::: WidgetService ::::::::::::::::::::::::::::::");

        // A new factory is built for each call, from the intent that carries the widget id.
        return (new WidgetRemoteViewsFactory(this.getApplicationContext(), intent));
    }

    public class WidgetRemoteViewsFactory implements RemoteViewsFactory {

        private Context context = null;
        private int appWidgetId;
        private List<ItemJogo> widgetList;
        private Utils utils;

        public WidgetRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            utils = new Utils();
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.w("AppWidgetId", String.valueOf(appWidgetId));
            // Starts empty, so getCount is 0 until a cache read succeeds.
            widgetList = new ArrayList<>();
        }


        private void updateWidgetListView() {

            // Reads the key written by WidgetProviderJogos; a null or empty cache keeps the
            // previous list rather than clearing it.
            List<ItemJogo> jogosList = (List<ItemJogo>) utils.getCacheObject(context, "jogosaovivo");
            if (jogosList != null && !jogosList.isEmpty()) {
                // Copied into a new list, so the null appended below is never added to the cached
                // list itself; with 9 cached items the list grows to 10 entries, and getViewAt
                // draws the trailing null with the loading layout.
                widgetList = new ArrayList<>(jogosList);

                //adicionar view mais jogos
                if (widgetList.size() > 7)
                    widgetList.add(null);
            }
        }

        @Override
        public void onCreate() {
            updateWidgetListView();
        }

        @Override
        public void onDataSetChanged() {
            updateWidgetListView();
        }

        @Override
        public void onDestroy() {
            widgetList.clear();
        }

        @Override
        public int getCount() {
            return widgetList.size();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the three layouts getViewAt can return: loading, section and game row.
            return 3;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which is why hasStableIds returns false.
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            return getRemoteViews(R.layout.widget_loading_jogos);
        }


        @SuppressLint("SimpleDateFormat")
        @Override
        public RemoteViews getViewAt(int position) {

            RemoteViews rView = null;

            try {

                // A position past the end gets the loading layout instead of throwing.
                if (widgetList.size() <= position) {
                    rView = getRemoteViews(R.layout.widget_loading_jogos);
                } else {
                    ItemJogo item = widgetList.get(position);

                    if (item == null) {
                        rView = getRemoteViews(R.layout.widget_loading_jogos);
                    } else if (item.getTipo() == ItemJogo.SECTION) {
                        rView = getRemoteViews(R.layout.jogoslistsection);

                        rView.setTextViewText(R.id.jls_bt_title, item.getCompeticao().getNome());
                        // Section headers show the competition name and always hide the
                        // jls_bt_classi view.
                        rView.setViewVisibility(R.id.jls_bt_classi, View.GONE);
                    } else {

                        Jogo jogo = item.getJogo();

                        rView = getRemoteViews(R.layout.widget_jogos_row);

                        rView.setTextViewText(R.id.wjr_equipaA_nome, jogo.getEquipaA().getNome());
                        rView.setTextViewText(R.id.wjr_equipaB_nome, jogo.getEquipaB().getNome());

                        long longDate = jogo.getLongDate();
                        // A negative diff means kickoff has passed, so the score is shown; a game
                        // that started ten minutes ago has a diff of -600000 and takes this
                        // branch.
                        long diff = longDate - System.currentTimeMillis();

                        if (diff < 0) {
                            rView.setViewVisibility(R.id.wjr_points_layout, View.VISIBLE);
                            rView.setViewVisibility(R.id.wjr_info_layout, View.GONE);
                            rView.setTextViewText(R.id.wjr_equipaA_result, String.valueOf(jogo.getResultadoA()));
                            rView.setTextViewText(R.id.wjr_equipaB_result, String.valueOf(jogo.getResultadoB()));
                        } else {
                            rView.setViewVisibility(R.id.wjr_points_layout, View.GONE);
                            rView.setViewVisibility(R.id.wjr_info_layout, View.VISIBLE);

                            Date date = new Date(longDate);
                            rView.setTextViewText(R.id.wjr_info_hours, JogosAdapter.sdf.format(date));

                            // end of tomorrow
                            Calendar c = Calendar.getInstance();   // this takes current date
                            // The calendar is moved to 23:59:59.000 today and then one day
                            // forward, giving the end of tomorrow, which serves as the amanha
                            // threshold.
                            c.set(Calendar.HOUR_OF_DAY, 23);
                            c.set(Calendar.MINUTE, 59);
                            c.set(Calendar.SECOND, 59);
                            c.set(Calendar.MILLISECOND, 0);
                            c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + 1);
                            // Today's games show the today view; other games show amanha when
                            // kickoff falls before the end of tomorrow, and the sdf2 date
                            // otherwise. At 20:00, a kickoff tomorrow at 21:00 is 25 hours away,
                            // under the 27h59m59s threshold, so it shows amanha; one the day after
                            // at 15:00 is 43 hours away and shows the date.
                            if (DateUtils.isToday(longDate)) {
                                rView.setViewVisibility(R.id.wjr_info_when_tomorrow, View.GONE);
                                rView.setViewVisibility(R.id.wjr_info_when_today, View.VISIBLE);
                            } else {
                                rView.setViewVisibility(R.id.wjr_info_when_tomorrow, View.VISIBLE);
                                rView.setViewVisibility(R.id.wjr_info_when_today, View.GONE);

                                if (diff > 0 && diff <= c.getTimeInMillis() - System.currentTimeMillis())
                                    rView.setTextViewText(R.id.wjr_info_when_tomorrow, context.getString(R.string.amanha));
                                else
                                    rView.setTextViewText(R.id.wjr_info_when_tomorrow, JogosAdapter.sdf2.format(date));
                            }
                        }

                        // These extras are merged into the pending intent template that
                        // WidgetProviderJogos sets on the widget list, so a click on the row
                        // carries the game id.
                        Intent i = new Intent();
                        i.putExtra("CLASS_NOTIF", "Jogo");
                        i.putExtra("ID_NOTIF", jogo.getId());
                        i.putExtra("WIDGETTIPO", "WIDGET");

                        rView.setOnClickFillInIntent(R.id.wjr_layout, i);
                    }
                }
            } catch (Exception e) {
                // Any exception while filling a row falls back to the loading layout, so one bad
                // entry doesn't fail the whole list.
                rView = getRemoteViews(R.layout.widget_loading_jogos);
            }
            return rView;
        }

        private RemoteViews getRemoteViews(int layout) {
            return new RemoteViews(context.getPackageName(), layout);
        }
    }

}
