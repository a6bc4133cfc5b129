/*
 * Supplies the rows of a home-screen widget list of live games. The service returns a factory, and
 * the factory does the work. In onDataSetChanged it fetches the games for today and tomorrow
 * synchronously and flattens them, grouped by competition, into header rows and game rows.
 * getViewAt then builds one RemoteViews per row. A game row shows the score once kickoff has
 * passed, and otherwise shows the time and a today or tomorrow label, and it carries a fill-in
 * intent for the game details screen. items exists only from onCreate to onDestroy, so every other
 * call depends on that order.
 */
package pt.iol.maisfutebol.android.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.utils.LiveGameUtils;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.activities.livegames.LiveGameDetailsActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGamesGeneralRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

import timber.log.Timber;

/**
 * The annotation silences the lint warning about a service that is not declared in the manifest.
 */
@SuppressLint("Registered")
public class WidgetServiceLiveGamesList extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetRemoteViewsFactory();
    }

    public class WidgetRemoteViewsFactory implements RemoteViewsFactory {

        /**
         * getViewAt compares ListItem.getType() with these two values, and any other type throws.
         */
        private static final int HEADER_VIEW_TYPE = 0;
        private static final int ITEM_VIEW_TYPE = 1;

        public List<ListItem> items;

        @Override
        public void onCreate() {
            items = new ArrayList<ListItem>();
        }

        @Override
        public void onDataSetChanged() {
            try {
                // Both dates use the device's default time zone, and adding one DATE rolls over
                // month and year ends as needed.
                Date today = new Date();
                String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(today);

                Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DATE, 1);
                Date tomorrow = cal.getTime();

                String tomorrowStr = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);

                // Retrieve live game list
                updateItems((List) APIClient.INSTANCE.getLiveGamesGeneral(todayStr, tomorrowStr).blockingGet());
            } catch (Exception e) {
                // blockingGet waits for the network call, which the widget host allows here. A
                // failed request is only logged and leaves the previous rows in place.
                Timber.e(e);
            }
        }

        @Override
        public void onDestroy() {
            // In onDestroy() you should tear down anything that was setup for your data source,
            // eg. cursors, connections, etc.
            items.clear();
            // After this, getCount and getViewAt would fail, so the factory must not be queried
            // again.
            items = null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // We construct a remote views item based on our widget item xml file, and set the
            // text based on the position.
            if (position >= items.size()) {
                // A position past the end of the list gets the loading layout instead of an
                // out-of-range get.
                return getLoadingView();
            }
            ListItem listItem = items.get(position);
            switch (listItem.getType()) {
                case HEADER_VIEW_TYPE:
                    return createHeaderView((CompetitionDTO) listItem.getPayload());
                case ITEM_VIEW_TYPE:
                    return createItemView((LiveGameElemDTO) listItem.getPayload());
                default:
                    throw new RuntimeException("Invalid viewType: " + listItem.getType());
            }
        }

        /**
         * This allows for the use of a custom loading view which appears between the time that
         * {@link #getViewAt(int)} is called and returns. If null is returned, a default loading
         * view will be used.
         *
         * @return The RemoteViews representing the desired loading view.
         */
        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(getPackageName(), R.layout.widget_loading_item);
        }

        @Override
        public int getViewTypeCount() {
            // Three layouts can be returned: the header, the game item and the loading item.
            return 3;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions and are declared unstable, because every refresh rebuilds the row
            // list.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        ////////////////////////////////////
        // Item Methods
        ////////////////////////////////////

        public final void updateItems(List items) {
            // The list is cleared before rebuilding, so if the grouping throws, rows already added
            // stay in place and the rest are lost.
            this.items.clear();

            Map<CompetitionDTO, List<LiveGameElemDTO>> groupedData = LiveGameUtils.splitLiveGamesByCompetition(items);
            int index = 0;
            int groupsCount = groupedData.keySet().size();
            for (Map.Entry<CompetitionDTO, List<LiveGameElemDTO>> entry : groupedData.entrySet()) {
                CompetitionDTO competition = entry.getKey();
                List<LiveGameElemDTO> games = entry.getValue();

                // A competition with no games gets no header, but index still advances for it
                // below.
                if (games.size() > 0) {
                    this.items.add(new LiveGamesGeneralRecyclerViewAdapter.HeaderListItem(competition));

                    for (int i = 0; i < games.size(); i++) {
                        LiveGameElemDTO game = games.get(i);
                        // The flag is true only for the last game of a group that is not the last
                        // group. With groups A (2 games) and B (1 game), A's second game gets
                        // true, and A's first game and B's game get false. If an empty group comes
                        // last, the final game of the group before it still gets true.
                        this.items.add(new LiveGamesGeneralRecyclerViewAdapter.ItemListItem(game, (i == games.size() - 1) && (index < groupsCount - 1)));
                    }
                }

                index++;
            }
        }

        public RemoteViews createHeaderView(CompetitionDTO competitionDTO) {
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_livegame_header);
            rv.setTextViewText(R.id.view_livegame_league_header_row_leaguename, competitionDTO.getNome());
            return rv;
        }


        public RemoteViews createItemView(final LiveGameElemDTO gameDTO) {
            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_livegame_item);

            // When a team is null, its name view keeps the layout's default text.
            if (gameDTO.getEquipaA() != null) {
                rv.setTextViewText(R.id.wjr_equipaA_nome, gameDTO.getEquipaA().getNome());
            }

            if (gameDTO.getEquipaB() != null) {
                rv.setTextViewText(R.id.wjr_equipaB_nome, gameDTO.getEquipaB().getNome());
            }

            // Games that already started show the score,
            // future games show the hour and the day info

            long gameTime = gameDTO.getData().getTimeInMillis();

            // A negative value means kickoff has passed. Exactly zero counts as a future game.
            long millisToGame = gameTime - System.currentTimeMillis();
            if (millisToGame < 0) {
                // Past or during game: display points layout
                rv.setViewVisibility(R.id.wjr_points_layout, View.VISIBLE);
                rv.setViewVisibility(R.id.wjr_info_layout, View.GONE);
                rv.setTextViewText(R.id.wjr_equipaA_result, String.valueOf(gameDTO.getResultadoA()));
                rv.setTextViewText(R.id.wjr_equipaB_result, String.valueOf(gameDTO.getResultadoB()));
            } else {
                // Future game: display hour and info layout
                rv.setViewVisibility(R.id.wjr_points_layout, View.GONE);
                rv.setViewVisibility(R.id.wjr_info_layout, View.VISIBLE);

                rv.setTextViewText(R.id.wjr_info_hours, DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(new Date(gameTime)));

                // Check if this is a game from today or another day (tomorrow)
                Calendar tomorrowRef = Calendar.getInstance();
                // These steps build 23:59:59.000 tonight and then move it one day on. Calendar is
                // lenient by default, so day 365 or 366 plus one rolls into the next year.
                tomorrowRef.set(Calendar.HOUR_OF_DAY, 23);
                tomorrowRef.set(Calendar.MINUTE, 59);
                tomorrowRef.set(Calendar.SECOND, 59);
                tomorrowRef.set(Calendar.MILLISECOND, 0);
                tomorrowRef.set(Calendar.DAY_OF_YEAR, tomorrowRef.get(Calendar.DAY_OF_YEAR) + 1);

                // isToday compares with the current calendar day, so an evening game after the
                // current time shows the today label.
                if (DateUtils.isToday(gameTime)) {
                    rv.setViewVisibility(R.id.wjr_info_when_tomorrow, View.GONE);
                    rv.setViewVisibility(R.id.wjr_info_when_today, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.wjr_info_when_tomorrow, View.VISIBLE);
                    rv.setViewVisibility(R.id.wjr_info_when_today, View.GONE);
                    // A game that is not today is labelled tomorrow when it starts before the end
                    // of tomorrow. For example, at 22:00 a game at 10:00 the next day is 12 hours
                    // away, within the roughly 26 hours left, so it shows tomorrow. Later games
                    // show the formatted time instead.
                    if (millisToGame > 0 && millisToGame <= (tomorrowRef.getTimeInMillis() - System.currentTimeMillis())) {
                        rv.setTextViewText(R.id.wjr_info_when_tomorrow, getString(R.string.tomorrow));
                    } else {
                        rv.setTextViewText(R.id.wjr_info_when_tomorrow, DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(new Date(gameTime)));
                    }
                }
            }

            Intent gameDetailsIntent = LiveGameDetailsActivity.putGameExtras(new Intent(), gameDTO.getId(), null);
            // A fill-in intent only takes effect when the collection view has a pending intent
            // template, which it is merged into on click.
            rv.setOnClickFillInIntent(R.id.wjr_layout, gameDetailsIntent);

            return rv;
        }
    }
}
