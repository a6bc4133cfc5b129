/*
 * Supplies the rows of a home-screen list widget that shows news articles read from a local cache.
 * The system calls onGetViewFactory to get a factory for each widget. onCreate and
 * onDataSetChanged reload widgetList from the cache. getCount and getViewAt then turn each entry
 * into a RemoteViews row. A null entry is added after the cached articles, so the last row always
 * uses the loading layout.
 */
package pt.iol.maisfutebol.android.widget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pt.iol.iolservice2.android.model.Artigo;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;
import pt.iol.utils.TimeUtils;

@SuppressLint("NewApi")
public class WidgetServiceNoticiasList extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		Log.w("WidgetService", " ::::::::::::::::::::::::: WidgetService ::::::::::::::::::::::::::::::");
		return new WidgetRemoteViewsFactory(this.getApplicationContext(), intent);
	}

	public class WidgetRemoteViewsFactory implements RemoteViewsFactory {
		private Context context;
		private int appWidgetId;
		private List<Artigo> widgetList;
		private Utils utils;

		public WidgetRemoteViewsFactory(Context context, Intent intent) {
			this.context = context;
			utils = new Utils();
			// When the intent carries no widget id this is INVALID_APPWIDGET_ID; the shown code
			// only logs the value.
			appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
			Log.w("AppWidgetId", String.valueOf(appWidgetId));
			// Starts empty, so getCount returns 0 until onCreate loads the cache.
			widgetList = new ArrayList<Artigo>();
		}

		/**
		 * Replaces widgetList with a new list copied from the cached one, so appending the null
		 * entry leaves the cached object unchanged. For example, 5 cached articles give a count of
		 * 6, and position 5 shows the loading layout. A missing or empty cache gives an empty list
		 * and no rows.
		 */
		private void updateWidgetListView() {
			@SuppressWarnings("unchecked")
			List<Artigo> artigos = (List<Artigo>) utils.getCacheObject(
					context, "WIDGET_NOTICIAS_ultimas");
			if (artigos != null && !artigos.isEmpty()) {
				for (int i = 0; i < artigos.size(); i++) {
					widgetList = new ArrayList<Artigo>(artigos);
				}
				widgetList.add(null);
			} else {
				widgetList = new ArrayList<Artigo>();
			}
		}

		public int getCount() {
			return widgetList.size();
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			// Two layouts are returned by getViewAt: the article row and the loading row.
			return 2;
		}

		public boolean hasStableIds() {
			// Ids are positions, and positions change whenever the list is reloaded.
			return false;
		}

		public void onCreate() {
			updateWidgetListView();
		}

		public void onDataSetChanged() {
			updateWidgetListView();
		}

		public void onDestroy() {
			widgetList.clear();
		}

		public RemoteViews getLoadingView() {
			return new RemoteViews(context.getPackageName(),
					R.layout.widget_loading_noticias);
		}

		public RemoteViews getViewAt(int position) {
			RemoteViews rv;
			// A position past the end returns the loading layout instead of throwing; this can
			// happen if the list shrinks between getCount and getViewAt.
			if (widgetList.size() <= position)
				rv = new RemoteViews(context.getPackageName(),
						R.layout.widget_loading_noticias);
			else {
				Artigo artigo = widgetList.get(position);
				if (artigo == null)
					rv = new RemoteViews(context.getPackageName(),
							R.layout.widget_loading_noticias);
				else {
					rv = new RemoteViews(context.getPackageName(),
							R.layout.widget_noticias_row);
					rv.setTextViewText(R.id.wnr_date,
							getFormattedDate(artigo.getLongDate()));
					rv.setTextViewText(R.id.wnr_title, artigo.getTitulo());
					rv.setTextViewText(R.id.wnr_section,
							artigo.getPrimeiraPalavraChave());
					// Articles without an id get no fill-in intent, so their row carries no
					// article extras when it is tapped.
					if (artigo.getId() != null) {
						Intent i = new Intent();
						i.putExtra("CLASS_NOTIF", "Artigo");
						i.putExtra("ID_NOTIF", artigo.getId());
						i.putExtra("WIDGETTIPO", "WIDGET");
						// The fill-in extras are merged into the click template intent that the
						// widget's collection view holds.
						rv.setOnClickFillInIntent(R.id.wnr_layout, i);
					}
				}
			}
			return rv;
		}

		/**
		 * Uses the device's default time zone through Calendar.getInstance. The yesterday branch
		 * needs both tests to hold. For example, if now is 1 March and the article is from 28
		 * February, 1 - 28 is not 1, so the date-and-time branch is used.
		 */
		public String getFormattedDate(long longDate) {
			Calendar smsTime = Calendar.getInstance();
			smsTime.setTimeInMillis(longDate);
			String hours = TimeUtils.sdfHora.format(new Date(longDate));
			Calendar now = Calendar.getInstance();
			// Same year and day of year gives only the time, e.g. "14:05". One day earlier by both day of
			// month and day of year gives "ONTEM 14:05". Anything else gives the date and time on
			// one line, e.g. "3 mar 14:05".
			if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
					&& now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR))
				return "" + hours;
			else if (now.get(Calendar.DATE) - smsTime.get(Calendar.DATE) == 1
					&& now.get(Calendar.DAY_OF_YEAR) == smsTime
							.get(Calendar.DAY_OF_YEAR) + 1)
				return "ONTEM " + hours;
			else
				return TimeUtils.sdfData.format(new Date(longDate)) + " "
						+ hours;
		}

	}
}
