/*
 * Robolectric tests of the live games tab and the game details screen, run against StubServer.
 * openTab stores the skipLogin preference, builds MainActivity through a controller kept in fields
 * so a test can pause and resume it, and switches to the tab. content reads the fragment the tab
 * shows in its content frame, pushed waits for the top fragment of the navigation controller, and
 * shown turns each list row into a competition name or a game id. The details tests start
 * LiveGameDetailsActivity directly for game 5003. They push websocket events with StubServer.push,
 * or stop and restart the server, and find views by their text.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.livegames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.activities.livegames.LiveGameDetailsActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameRankingGroupRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameRankingListRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LiveGameDetailEventsRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsFileFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsRankingFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsTimerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.GuiaFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.root.LiveGamesFragment;
import pt.iol.maisfutebol.android.ui.views.LiveGameCompetitionHeaderView;
import stubserver.StubServer;

/** Tab 1: games of the day, the drawer's competitions, a competition's games, standings and a game's details. */
public class LiveGamesTest extends AppTest {

    /**
     * Set by openTab and null before it; the pause and resume test drives the activity's lifecycle
     * through this controller.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private LiveGamesFragment openTab() throws Exception {
        // commit writes synchronously before the activity is built, so the flag is already stored
        // when setup runs.
        preferences().edit().putBoolean("skipLogin", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.navigationBar.liveGamesButton.performClick();
        await("the live games tab", () -> main.fragNavController.getCurrentFrag() instanceof LiveGamesFragment);
        return (LiveGamesFragment) main.fragNavController.getCurrentFrag();
    }

    private static Fragment content(LiveGamesFragment tab) {
        // The tab swaps the fragment in this frame between the day's games and one competition's
        // games, so callers check its type each time.
        return tab.getChildFragmentManager().findFragmentById(R.id.fragment_live_games_content_frame);
    }

    private LiveGamesAllCompetitionsFragment gamesOfTheDay() throws Exception {
        LiveGamesFragment tab = openTab();
        // The fragment can be in the frame before its games arrive, so the wait also needs a
        // non-empty adapter.
        await("the day's games", () -> content(tab) instanceof LiveGamesAllCompetitionsFragment
                && ((LiveGamesAllCompetitionsFragment) content(tab)).adapter.getItemCount() > 0);
        return (LiveGamesAllCompetitionsFragment) content(tab);
    }

    /** The view of the list's row at the position, laid out. */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What each row of the list shows: a competition's name or a game's id. */
    private static List<String> shown(RecyclerView list) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Laying each row out first makes its view holder available; rows whose item is null
            // are skipped, and any item that is not a CompetitionDTO is read as a LiveGameElemDTO.
            row(list, i);
            Object item = ((BaseViewHolder<?>) list.findViewHolderForAdapterPosition(i)).getItem();
            if (item != null) {
                shown.add(item instanceof CompetitionDTO ? ((CompetitionDTO) item).getNome() : "" + ((LiveGameElemDTO) item).getId());
            }
        }
        return shown;
    }

    private <T> T pushed(Class<T> type) throws Exception {
        await(type.getSimpleName(), () -> type.isInstance(main.fragNavController.getCurrentFrag()));
        return type.cast(main.fragNavController.getCurrentFrag());
    }

    @Test
    public void gamesOfTheDayAreGroupedByCompetitionRefreshedWhileLiveAndOpenTheGuideOrGroupStandings() throws Exception {
        LiveGamesAllCompetitionsFragment day = gamesOfTheDay();
        // Each competition header is followed by its games: two Champions League games, then the
        // two Liga Portugal games.
        assertEquals(List.of("Liga dos Campeões", "5005", "5006", "Liga Portugal", "5003", "5004"), shown(day.recyclerView));

        // idleFor moves the main looper's clock on a minute and runs what was scheduled in it; the
        // day's request is the one with _quantidade 1000, so two such hits mean the first load
        // plus one refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await("the refresh a minute later", () -> StubServer.hits("/proxy/services2/maisfutebol.Jogo").stream()
                .filter(hit -> "1000".equals(hit.param("_quantidade"))).count() == 2);

        ((LiveGameCompetitionHeaderView) row(day.recyclerView, 3)).rankingButton.performClick();
        // Header row 3 is Liga Portugal; its ranking button opens the guide rather than a
        // standings screen, and the bottom bar brings the tab back.
        pushed(GuiaFragment.class);
        main.navigationBar.liveGamesButton.performClick();
        pushed(LiveGamesFragment.class);
        ((LiveGameCompetitionHeaderView) row(day.recyclerView, 0)).rankingButton.performClick();
        // The Champions League header at row 0 opens standings grouped into two groups, the second
        // holding three teams.
        LiveGamesRankingFragment standings = pushed(LiveGamesRankingFragment.class);
        await("the groups", () -> standings.adapter.getItemCount() == 2);
        LiveGameRankingGroupRecyclerViewAdapter groups = (LiveGameRankingGroupRecyclerViewAdapter) standings.adapter;
        assertEquals("Grupo A", ((LiveGameRankingGroupRecyclerViewAdapter.GroupTeamsWrapper) groups.groups.get(0)).getGroup().getNome());
        assertEquals(3, ((LiveGameRankingGroupRecyclerViewAdapter.GroupTeamsWrapper) groups.groups.get(1)).getTeams().size());
    }

    /**
     * Counts the day-list requests, told apart from other Jogo requests by _quantidade being
     * "1000".
     */
    private static long dayRequests() {
        return StubServer.hits("/proxy/services2/maisfutebol.Jogo").stream().filter(hit -> "1000".equals(hit.param("_quantidade"))).count();
    }

    @Test
    public void gamesOfTheDayAreNotRefreshedWhileTheAppIsAway() throws Exception {
        gamesOfTheDay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        controller.pause(); // the refresh is answered after the pause
        // The refresh that was due when the minute ran out still reaches the server, making two
        // requests.
        await("the refresh", () -> dayRequests() == 2);
        settle();
        // Another minute passes while paused with no new request, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertEquals(2, dayRequests());

        // Resuming loads the day again straight away, a third request, without waiting for the
        // next minute.
        controller.resume();
        await("the refresh on return", () -> dayRequests() == 3);
        settle();
    }

    @Test
    public void drawerListsCompetitionsWithGamesAndOpensOnesGamesAndTable() throws Exception {
        // The third competition record is renamed before the tab opens; the drawer still lists
        // only the day entry and Liga Portugal, so that record does not appear.
        StubServer.records("maisfutebol.Competicao").get(2).addProperty("nome", "Euro 2024");
        LiveGamesFragment tab = openTab();
        DrawerMenuRecyclerViewAdapter drawer = tab.getDrawerFragment().adapter;
        await("the drawer's competitions", () -> drawer.items.size() > 1);
        List<String> names = new ArrayList<>();
        for (Object item : drawer.items) {
            // getText takes a Context, so the activity is passed to resolve each entry's label.
            names.add(((DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem) item).getText(main));
        }
        assertEquals(List.of("Jogos do dia", "Liga Portugal"), names);

        // Drawer position 1 is Liga Portugal; choosing it replaces the content frame with that
        // competition's games, listed without headers.
        tab.selectPosition(1);
        await("the competition's games", () -> content(tab) instanceof LiveGamesByCompetitionIdFragment
                && ((LiveGamesByCompetitionIdFragment) content(tab)).adapter.getGamesCount() > 0);
        LiveGamesByCompetitionIdFragment competition = (LiveGamesByCompetitionIdFragment) content(tab);
        assertEquals(List.of("5002", "5003", "5004", "5007"), shown(competition.recyclerView));

        competition.header.rankingButton.performClick();
        LiveGamesRankingFragment standings = pushed(LiveGamesRankingFragment.class);
        // A non-null ranking means the table has loaded; the plain list adapter then holds five
        // rows and the header container is shown.
        await("the table", () -> standings.ranking != null);
        LiveGameRankingListRecyclerViewAdapter table = (LiveGameRankingListRecyclerViewAdapter) standings.adapter;
        assertEquals(5, table.items.size());
        assertEquals(View.VISIBLE, standings.headerContainer.getVisibility());
    }

    @Test
    public void aCompetitionOpenedOverAnotherLeavesItsOwnOnBack() throws Exception {
        LiveGamesAllCompetitionsFragment day = gamesOfTheDay();
        LiveGamesFragment tab = (LiveGamesFragment) main.fragNavController.getCurrentFrag();
        ((LiveGameCompetitionHeaderView) row(day.recyclerView, 0)).leagueNameView.performClick();
        // Tapping the Champions League header's name opens that competition's games in the content
        // frame.
        await("the first competition", () -> content(tab) instanceof LiveGamesByCompetitionIdFragment);
        LiveGamesByCompetitionIdFragment first = (LiveGamesByCompetitionIdFragment) content(tab);
        // A one-element array lets the lambda below write the found index, since it can only
        // capture an effectively final local; -1 means not yet found.
        int[] ligaPortugal = {-1};
        await("Liga Portugal in the drawer", () -> {
            List<?> items = tab.getDrawerFragment().adapter.items;
            for (int i = 0; i < items.size(); i++) {
                // Tag 128 is the competition id used for Liga Portugal elsewhere in these tests.
                if (((DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem) items.get(i)).getTag() == 128) {
                    ligaPortugal[0] = i;
                }
            }
            return ligaPortugal[0] != -1;
        });
        tab.selectPosition(ligaPortugal[0]);
        // The identity check separates the new competition fragment from the one it was opened
        // over.
        await("the second on top", () -> content(tab) instanceof LiveGamesByCompetitionIdFragment && content(tab) != first);
        assertEquals("Liga Portugal", ((LiveGamesByCompetitionIdFragment) content(tab)).header.leagueNameView.getText().toString());

        // Back pops the second competition; the wait also requires the first one's view to be
        // rebuilt and its load finished before reading its header.
        main.getOnBackPressedDispatcher().onBackPressed();
        await("the first again", () -> content(tab) == first && first.getView() != null && !first.isLoading);
        assertEquals("Liga dos Campeões", first.header.leagueNameView.getText().toString());
    }

    @Test
    public void timerListsTheLiveGamesEventsAndAppliesThoseThatArePushed() throws Exception {
        LiveGamesAllCompetitionsFragment day = gamesOfTheDay();
        // Row 4 is game 5003, per the day list above; tapping its result view pushes the details
        // pager.
        row(day.recyclerView, 4).findViewById(R.id.view_livegame_game_row_resultview).performClick();
        LiveGameDetailsPagerFragment details = pushed(LiveGameDetailsPagerFragment.class);
        // Pager page 0 is the timer, and its fragment is created only after the adapter exists, so
        // both are awaited.
        await("the timer", () -> details.pagerAdapter != null && details.pagerAdapter.fragments.get(0) != null);
        LiveGameDetailsTimerFragment timer = (LiveGameDetailsTimerFragment) details.pagerAdapter.fragments.get(0);
        RecyclerView list = timer.getView().findViewById(R.id.fragment_livegame_details_timer_recyclerview);
        List<LiveGameEventDTO> events = ((LiveGameDetailEventsRecyclerViewAdapter) list.getAdapter()).events;
        // The event list is newest first, so the kickoff event is the last of the sixteen.
        await("the game's events, loaded once the websocket is open", () -> events.size() == 16);
        assertEquals("Começa o jogo na Luz!", events.get(events.size() - 1).getDescricao());

        JsonObject event = new JsonObject();
        event.addProperty("tipo", "GOAL");
        event.addProperty("minuto", 80);
        event.addProperty("descricao", "Golo! Remate cruzado.");
        // A CREATE for game 5003 adds the event at the top of the timer, making seventeen.
        StubServer.push(5003, "CREATE", event);
        await("the new event on top", () -> events.size() == 17 && "Golo! Remate cruzado.".equals(events.get(0).getDescricao()));
        assertNotNull(find(row(list, 0), "Golo! Remate cruzado."));
        // The id the app gave the new event is copied into the payload so that the EDIT and then
        // the DELETE refer to that same event.
        event.addProperty("id", events.get(0).getId());
        event.addProperty("descricao", "Golo! Remate cruzado, anulado por fora de jogo.");
        StubServer.push(5003, "EDIT", event);
        await("the edited event", () -> events.size() == 17 && events.get(0).getDescricao().endsWith("fora de jogo."));
        StubServer.push(5003, "DELETE", event);
        await("the deleted event", () -> events.size() == 16);
    }

    /**
     * The details pager sits in the activity's root view; the wait covers its fragment
     * transaction.
     */
    private static LiveGameDetailsPagerFragment details(LiveGameDetailsActivity activity) throws Exception {
        await("the game's details", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.activity_livegame_details_rootview) instanceof LiveGameDetailsPagerFragment);
        return (LiveGameDetailsPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_livegame_details_rootview);
    }

    @Test
    public void fileTabShowsStadiumRefereeAndCalledPlayersAndRankingTabTheTable() throws Exception {
        // Blanking game 5003's taticaB field makes team B's tactic view gone, while team A's stays
        // at "4x3x3".
        StubServer.records("maisfutebol.Jogo").stream().filter(g -> g.get("id").getAsInt() == 5003).forEach(g -> g.addProperty("taticaB", ""));
        LiveGameDetailsActivity activity = Robolectric.buildActivity(LiveGameDetailsActivity.class,
                LiveGameDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), 5003, null)).setup().get();
        LiveGameDetailsPagerFragment details = details(activity);
        await("the game", () -> details.pagerAdapter != null);
        details.tabView.fileButton.performClick();
        // The file button moves the pager to page 1, and the wait covers that page's fragment
        // being created.
        await("the file tab", () -> details.viewPager.getCurrentItem() == 1 && details.pagerAdapter.fragments.get(1) != null);
        LiveGameDetailsFileFragment.ViewHolder file = ((LiveGameDetailsFileFragment) details.pagerAdapter.fragments.get(1)).viewHolder;
        await("the called players", () -> file.teamAPlayers.getChildCount() > 0);
        assertEquals("Estádio da Luz", file.stadiumView.getText().toString());
        assertEquals("Hugo Teixeira", file.refereeView.getText().toString());
        assertEquals("4x3x3", file.teamATacticView.getText().toString());
        assertEquals(View.GONE, file.teamBTacticView.getVisibility());
        assertEquals(View.VISIBLE, file.competitionView.getVisibility());
        assertEquals(6, file.teamAPlayers.getChildCount());
        assertEquals(5, file.teamBPlayers.getChildCount());
        assertEquals(View.GONE, file.emptyView.getVisibility());

        details.tabView.rankingButton.performClick();
        // The ranking tab is page 2; its table needs at least five rows.
        await("the ranking tab's table", () -> details.pagerAdapter.fragments.get(2) != null
                && ((LiveGameDetailsRankingFragment) details.pagerAdapter.fragments.get(2)).holder.adapter.getItemCount() >= 5);
    }

    /** The first view under the root that shows the text. */
    private static View find(View root, String text) {
        // Matches the whole text exactly and searches depth first, so the first match in child
        // order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void unreachableServerOffersATryAgainThatLoadsTheGame() throws Exception {
        // With the server stopped before the activity starts, the pager gets no adapter and a
        // connection error text is shown.
        StubServer.stop();
        LiveGameDetailsActivity activity = Robolectric.buildActivity(LiveGameDetailsActivity.class,
                LiveGameDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), 5003, null)).setup().get();
        LiveGameDetailsPagerFragment details = details(activity);
        View decor = activity.getWindow().getDecorView();
        await("the connection error", () -> find(decor, "Sem ligação à Internet") != null);
        assertEquals(null, details.pagerAdapter);

        // Once the server is back, tapping the retry text loads the game, builds the timer page
        // and hides the progress bar.
        StubServer.start();
        find(decor, "Tentar de novo").performClick();
        await("the game", () -> details.pagerAdapter != null && details.pagerAdapter.fragments.get(0) != null);
        assertEquals(View.GONE, details.progressBar.getVisibility());
    }
}
