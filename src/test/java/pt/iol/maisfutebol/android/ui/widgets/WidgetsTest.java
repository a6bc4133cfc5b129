/*
 * Checks the home screen widgets by driving their RemoteViews as a launcher would. A widget
 * service's factory is created and loaded, and each row is inflated from its RemoteViews. A tap is
 * simulated by filling the provider's item template with the row's fill-in intent and reading the
 * activity that gets started. Expected lists are computed from StubServer's records, so the tests
 * follow whatever data the server holds rather than fixed values.
 */
package pt.iol.maisfutebol.android.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.activities.PublicationDetailsActivity;
import pt.iol.maisfutebol.android.ui.activities.livegames.LiveGameDetailsActivity;
import pt.iol.maisfutebol.android.ui.widgets.base.BaseListWidgetProvider;
import stubserver.StubServer;

/** The home screen widgets: their lists on the stand-in's data, a row's tap, the header's buttons. */
public class WidgetsTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The factory that the widget's list asks for its rows, loaded as the host loads it. */
    private static RemoteViewsService.RemoteViewsFactory factory(RemoteViewsService service) {
        // An empty Intent is enough to get the factory. onCreate comes before onDataSetChanged,
        // matching the factory lifecycle, and getCount is read only after both.
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        // Marks the views as a collection child before applying them, as a host does for list
        // rows; tap() reads the fill-in response these rows keep.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What a tap on the row opens: the provider's template filled in with the row's intent. */
    private Intent tap(BaseListWidgetProvider provider, View row) throws Exception {
        // Reads the row's fill-in response from its view tag and takes the Intent half of the
        // launch options pair.
        Intent fillIn = ((RemoteViews.RemoteResponse) row.getTag(com.android.internal.R.id.fillInIntent)).getLaunchOptions(row).first;
        // Sends the provider's template, merged with the row's fill-in, so the started activity
        // carries both.
        provider.getItemPendingIntentTemplate(app, 1).send(app, 0, fillIn);
        Intent top = shadowOf(app).getNextStartedActivity();
        // Cleared so the next tap reads its own activity, not an earlier one.
        shadowOf(app).clearNextStartedActivities();
        return top;
    }

    @Test
    public void newsWidgetListsTheLatestArticlesAndOpensTheTappedOne() throws Exception {
        long now = System.currentTimeMillis();
        List<JsonObject> latest = new ArrayList<>(StubServer.records("Artigo"));
        // Drops articles dated in the future, those whose keyword JSON lacks the quoted
        // "maisfutebol" element, and any whose keywords contain amazonaf anywhere.
        latest.removeIf(a -> a.get("data").getAsLong() > now || !a.get("palavrasChaveControlo").toString().contains("\"maisfutebol\"")
                || a.get("palavrasChaveControlo").toString().contains("amazonaf"));
        // Newest first.
        latest.sort((a, b) -> Long.compare(b.get("data").getAsLong(), a.get("data").getAsLong()));

        RemoteViewsService.RemoteViewsFactory factory = factory(Robolectric.setupService(WidgetServiceNewsList.class));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            titles.add(text(row(factory, i), R.id.wnr_title));
        }
        // Comparing whole lists checks the row count and the order as well as the titles.
        assertEquals(latest.stream().map(a -> a.get("titulo").getAsString()).collect(Collectors.toList()), titles);

        Intent details = tap(new WidgetProviderNewsList(), row(factory, 1));
        assertEquals(PublicationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 is the second-newest article, and the list JSON passed with it includes the newest
        // one's id.
        assertEquals(latest.get(1).get("id").getAsString(), details.getStringExtra("extra_publication_id"));
        assertTrue(details.getStringExtra("extra_publications_list_json").contains(latest.get(0).get("id").getAsString()));
    }

    @Test
    public void liveGamesWidgetListsTheDaysGamesUnderTheirCompetitionAndOpensTheTappedOne() throws Exception {
        // The stand-in reads the app's dates in its own zone; whether it counts tomorrow's games in is its business.
        long from = LocalDate.now().atStartOfDay(ZoneId.of("Europe/Lisbon")).toInstant().toEpochMilli(), day = 86_400_000L;
        // Games dated from the start of today, Lisbon time, up to two days later; every tapped
        // game must be one of them.
        List<JsonObject> window = StubServer.records("maisfutebol.Jogo").stream()
                .filter(g -> g.get("data").getAsLong() >= from && g.get("data").getAsLong() < from + 2 * day).collect(Collectors.toList());

        RemoteViewsService.RemoteViewsFactory factory = factory(Robolectric.setupService(WidgetServiceLiveGamesList.class));
        WidgetProviderLiveGamesList provider = new WidgetProviderLiveGamesList();
        List<String> competitions = new ArrayList<>();
        List<Integer> games = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            View row = row(factory, i);
            // A row whose root id is the league-name view is a competition header; every other row
            // is treated as a game.
            if (row.getId() == R.id.view_livegame_league_header_row_leaguename) {
                competitions.add(text(row, row.getId()));
                continue;
            }
            Intent details = tap(provider, row);
            assertEquals(LiveGameDetailsActivity.class.getName(), details.getComponent().getClassName());
            int id = details.getIntExtra("extra_live_game_id", 0);
            // get() fails the test if the tapped id falls outside the window.
            JsonObject game = window.stream().filter(g -> g.get("id").getAsInt() == id).findFirst().get();
            assertEquals(game.getAsJsonObject("equipaA").get("nome").getAsString(), text(row, R.id.wjr_equipaA_nome));
            // Each game must sit under the latest header; a game before any header would fail on
            // index -1.
            assertEquals(game.getAsJsonObject("competicao").get("nome").getAsString(), competitions.get(competitions.size() - 1));
            games.add(id);
        }
        // All of today's games must be listed; tomorrow's may or may not be.
        assertTrue(games.containsAll(window.stream().filter(g -> g.get("data").getAsLong() < from + day)
                .map(g -> g.get("id").getAsInt()).collect(Collectors.toList())));
        // Each competition header appears once, so a competition's games must be grouped together.
        assertEquals(competitions.stream().distinct().count(), competitions.size());
    }

    @Test
    public void headerLogoOpensMainAndRefreshRebuildsTheWidget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creates a news widget on the widget_list layout and reads the view shown for it.
        int id = shadowOf(manager).createWidget(WidgetProviderNewsList.class, R.layout.widget_list);
        View widget = shadowOf(manager).getViewFor(id);
        TextView time = widget.findViewById(R.id.widget_header_time);
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));

        widget.findViewById(R.id.widget_header_logo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Blanked so that only a rebuild can bring the time back and pass the wait.
        time.setText("");
        widget.findViewById(R.id.widget_header_refresh).performClick();
        await("the rebuilt header", () -> time.getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
