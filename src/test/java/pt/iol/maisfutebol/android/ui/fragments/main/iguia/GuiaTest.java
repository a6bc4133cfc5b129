/*
 * Robolectric tests drive MainActivity into the guide tab and check what its fragments show and
 * what they request from StubServer. Each test opens a fresh activity with openGuide and takes the
 * top fragment from the navigation controller with current. It then waits on adapters or recorded
 * server hits, lays rows out with row, and flattens their visible text with text into a
 * "|"-separated string for comparison. Several tests open the guide a second or third time to
 * check that a chosen round, league or country comes back on a new activity. The helpers are
 * static and share no state; the records and hits they read come from StubServer.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import pt.iol.maisfutebol.android.AppTest;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.LiveGamesRankingFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.LiveGameDetailsPagerFragmentNew;
import stubserver.StubServer;

/** The guide tab: country, league, round and games; standings; a team's calendar and squad; a player. */
public class GuiaTest extends AppTest {

    @Test
    public void aCountryListsItsLeaguesAndALeagueItsRoundsAndTheCurrentRoundsGames() throws Exception {
        MainActivity main = openGuide();
        GuiaFragment guia = current(main, GuiaFragment.class);
        // Waiting on exactly one jornadas hit as well as the adapter pins the checks below to the
        // first round load, so hit 0 is the request that chose the default round.
        await("the current round's games", () -> StubServer.hits("/api/jornadas").size() == 1 && guia.gamesAdapter != null);
        assertEquals("Liga Portugal|Taça de Portugal|", text(guia.leaguesRecycler));
        assertEquals("12.ª jornada|13.ª jornada|14.ª jornada|", text(guia.roundsRecycler));
        // Of the three rounds listed, the middle one (index 1) is selected, and the request asks
        // for id "13", matching "13.ª jornada".
        assertEquals(1, guia.roundsAdapter.getSelectedPosition());
        assertEquals("13", StubServer.hits("/api/jornadas").get(0).param("id"));
        assertTrue(text(row(guia.gamesRecycler, 1)).contains("Sporting|"));

        // The current adapter is kept so the wait below can tell when a new one replaces it;
        // waiting for a non-null adapter would pass at once, because the round's adapter already
        // exists.
        RecyclerView.Adapter<?> roundGames = guia.gamesAdapter;
        // Flag row 5 switches country: its only league lists a single phase, and its games are
        // fetched with a faseId rather than a round id.
        row(guia.flagsRecycler, 5).performClick();
        await("the phase's games", () -> guia.gamesAdapter != roundGames);
        assertEquals("Liga dos Campeões|", text(guia.leaguesRecycler));
        assertEquals("Fase de grupos|", text(guia.roundsRecycler));
        assertTrue(StubServer.hits("/api/jogos").stream().anyMatch(h -> "12801".equals(h.param("faseId"))));

        // The tap goes to the result view inside the game row; the details fragment then carries
        // game id 5005 and competition id 71 as arguments.
        row(guia.gamesRecycler, 0).findViewById(R.id.view_game_result).performClick();
        LiveGameDetailsPagerFragmentNew details = current(main, LiveGameDetailsPagerFragmentNew.class);
        assertEquals(5005, details.getArguments().getInt("extra_live_game_id"));
        assertEquals(71, details.getArguments().getInt("extra_live_game_competition_id"));
    }

    @Test
    public void theChosenRoundIsKeptForTheNextVisit() throws Exception {
        GuiaFragment guia = current(openGuide(), GuiaFragment.class);
        await("the rounds", () -> guia.roundsAdapter != null);
        // Row 2 is the third round, "14.ª jornada"; its load is the second jornadas hit, and its
        // position is stored in preferences under selectedRoundPosition.
        row(guia.roundsRecycler, 2).performClick();
        await("the round's games", () -> StubServer.hits("/api/jornadas").size() == 2);
        assertEquals(2, preferences().getInt("selectedRoundPosition", -1));

        // A new activity reads the stored position back, so the third jornadas request asks for id
        // "14" instead of the default "13".
        GuiaFragment again = current(openGuide(), GuiaFragment.class);
        await("the kept round's games", () -> StubServer.hits("/api/jornadas").size() == 3 && again.gamesAdapter != null);
        assertEquals("14", StubServer.hits("/api/jornadas").get(2).param("id"));
        assertTrue(text(row(again.gamesRecycler, 0)).contains("Vitória SC|"));
    }

    @Test
    public void theChosenCountryAndLeagueAreKeptForTheNextVisitWithTheirStandings() throws Exception {
        GuiaFragment guia = current(openGuide(), GuiaFragment.class);
        await("the rounds", () -> guia.roundsAdapter != null);
        // League row 1 is "Taça de Portugal", whose rounds are knockout phases rather than
        // numbered rounds.
        row(guia.leaguesRecycler, 1).performClick();
        await("the cup's phases", () -> text(guia.roundsRecycler).equals("Oitavos de final|Quartos de final|"));

        MainActivity main = openGuide();
        GuiaFragment again = current(main, GuiaFragment.class);
        await("the kept cup's phases", () -> again.roundsAdapter != null && again.gamesAdapter != null);
        // On the second visit the cup stays selected at position 1 and its phases are listed again
        // without another tap.
        assertEquals(1, again.leaguesAdapter.getSelectedPositionValue());
        assertEquals("Oitavos de final|Quartos de final|", text(again.roundsRecycler));
        // The standings request carries competicaoId "1002", so the kept league, not the default
        // one, decides which standings are loaded.
        again.classificationsButton.performClick();
        current(main, GuiaRankingsFragment.class);
        await("the standings", () -> StubServer.hits("/api/classificacoes").size() == 1);
        assertEquals("1002", StubServer.hits("/api/classificacoes").get(0).param("competicaoId"));

        // A third visit chooses flag row 5; a fourth visit then checks that both the flag position
        // and that country's single league were kept.
        GuiaFragment other = current(openGuide(), GuiaFragment.class);
        await("the leagues", () -> other.leaguesAdapter != null);
        row(other.flagsRecycler, 5).performClick();
        await("the other country's league", () -> text(other.leaguesRecycler).equals("Liga dos Campeões|"));
        GuiaFragment third = current(openGuide(), GuiaFragment.class);
        await("the kept country's league", () -> third.leaguesAdapter != null && third.roundsAdapter != null);
        assertEquals(5, third.flagsAdapter.getSelectedPosition());
        assertEquals("Liga dos Campeões|", text(third.leaguesRecycler));
    }

    @Test
    public void standingsListTheLeagueAndATeamRowOpensTheTeam() throws Exception {
        MainActivity main = openGuide();
        GuiaFragment guia = current(main, GuiaFragment.class);
        await("the games", () -> guia.gamesAdapter != null);
        guia.classificationsButton.performClick();
        GuiaRankingsFragment rankings = current(main, GuiaRankingsFragment.class);
        await("the standings", () -> rankings.adapter != null);
        assertEquals("128", StubServer.hits("/api/classificacoes").get(0).param("competicaoId"));
        // Each standings row flattens to its position, team name and five numeric columns; the
        // stub yields five rows in all.
        assertEquals("1º|Benfica|12|10|1|1|31|", text(row(rankings.rankingList, 0)));
        assertEquals(5, rankings.adapter.getItemCount());

        // Row 1 opens the team screen with teamId 2 and the league's competitionId 128 as
        // arguments.
        row(rankings.rankingList, 1).performClick();
        GuiaTeamLeagueStatsFragment team = current(main, GuiaTeamLeagueStatsFragment.class);
        assertEquals(2, team.getArguments().getInt("teamId"));
        assertEquals(128, team.getArguments().getInt("competitionId"));
    }

    @Test
    public void aStandingsRowWithoutATeamIsShownAndOpensNothing() throws Exception {
        // A deep copy of the first standings record is given a new id, position 6 and no "equipa"
        // field, then appended to the stub's records, so the list grows to six rows.
        JsonObject teamless = StubServer.records("maisfutebol.Classificacao").get(0).deepCopy();
        teamless.addProperty("id", 9099);
        teamless.addProperty("posicao", 6);
        teamless.remove("equipa");
        StubServer.records("maisfutebol.Classificacao").add(teamless);
        MainActivity main = openGuide();
        GuiaFragment guia = current(main, GuiaFragment.class);
        await("the games", () -> guia.gamesAdapter != null);
        guia.classificationsButton.performClick();
        GuiaRankingsFragment rankings = current(main, GuiaRankingsFragment.class);
        await("the standings", () -> rankings.adapter != null);
        assertEquals(6, rankings.adapter.getItemCount());
        row(rankings.rankingList, 5).performClick();
        // Comparing with the same instance shows the tap on the teamless row pushed nothing new.
        assertEquals(rankings, current(main, GuiaRankingsFragment.class));
    }

    @Test
    public void aTeamShowsItsCalendarAndSquadAndAPlayerHisSeasons() throws Exception {
        MainActivity main = openGuide();
        GuiaFragment guia = current(main, GuiaFragment.class);
        await("the games", () -> guia.gamesAdapter != null);
        // Tapping the left club of the first game opens its team; the calendar request then
        // carries equipaId "1" and competicaoId "128".
        row(guia.gamesRecycler, 0).findViewById(R.id.view_game_result_left_club).performClick();
        GuiaTeamLeagueStatsFragment team = current(main, GuiaTeamLeagueStatsFragment.class);
        // child returns only fragments that already have a view, so this wait covers the page
        // being created as well as its adapter being set.
        await("the calendar", () -> child(team, GuiaCalendarGamesFragment.class) != null
                && child(team, GuiaCalendarGamesFragment.class).gamesRecyclerView.getAdapter() != null);
        StubServer.Hit calendar = StubServer.hits("/api/jogos").get(0);
        assertEquals("1", calendar.param("equipaId"));
        assertEquals("128", calendar.param("competicaoId"));
        assertEquals(2, child(team, GuiaCalendarGamesFragment.class).gamesRecyclerView.getAdapter().getItemCount());

        // Page 1 of the team pager is the squad; false switches to it without a scroll animation.
        team.viewPager.setCurrentItem(1, false);
        await("the squad", () -> child(team, GuiaSquadFragment.class) != null
                && child(team, GuiaSquadFragment.class).holder.adapter.getItemCount() == 10);
        RecyclerView squad = child(team, GuiaSquadFragment.class).holder.squadList;
        assertEquals("AVANÇADOS|Min|Golos|", text(row(squad, 8)));
        // The age is rewritten to a fixed value by the regex, so the assertion does not depend on
        // the age the row computes.
        assertEquals("9|Bruno Costa|28 anos|930|9|", text(row(squad, 9)).replaceAll("\\d+ anos", "28 anos"));

        // The player row opens the player screen, whose feed request carries jogadorId "8004" and
        // whose list holds three seasons.
        row(squad, 9).performClick();
        GuiaPlayerFragment player = current(main, GuiaPlayerFragment.class);
        await("the seasons", () -> player.seasonAdapter.getItemCount() == 3);
        assertEquals("8004", StubServer.hits("/authFeeds/iguia/jogador").get(0).param("jogadorId"));
        assertEquals("Estatísticas 2026/27", player.season.getText().toString());
        assertEquals("9", player.goals.getText().toString());
        assertTrue(text(row(player.seasonList, 2)).startsWith("SC Braga|2025/26 Liga Portugal|2410|31|"));
    }

    @Test
    public void aRankingTeamRowOfTheLiveGamesOpensTheTeam() throws Exception {
        // This test starts from a plain activity and pushes the live games standings for
        // competition 128, not the guide.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.pushFragment(LiveGamesRankingFragment.newInstance(128, "Liga Portugal"));
        LiveGamesRankingFragment ranking = current(main, LiveGamesRankingFragment.class);
        await("the standings", () -> ranking.adapter != null && ranking.adapter.getItemCount() > 1);
        // The team name is read before the tap so it can be compared with the ranking entry that
        // the team screen selects.
        View third = row(ranking.recyclerView, 2);
        String name = ((TextView) third.findViewById(R.id.view_livegame_ranking_row_name)).getText().toString();
        third.findViewById(R.id.team_ranking_container).performClick();
        GuiaTeamLeagueStatsFragment team = current(main, GuiaTeamLeagueStatsFragment.class);
        assertEquals(128, team.getArguments().getInt("competitionId"));
        assertEquals("Liga Portugal", team.getArguments().getString("competitionName"));
        await("the team strip", () -> team.selectedRanking != null);
        assertEquals(name, team.selectedRanking.getTeam().getNome());
    }

    @Test
    public void withoutTheServerOnlyTheEmptyMessageShows() throws Exception {
        // The server is stopped before the guide opens, so every request fails; only the empty
        // message stays visible and the refresh spinner is not left running.
        StubServer.stop();
        GuiaFragment guia = current(openGuide(), GuiaFragment.class);
        await("the error", () -> guia.noMatchesText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, guia.flagsRecycler.getVisibility());
        assertEquals(View.GONE, guia.gamesRecycler.getVisibility());
        assertTrue(!guia.swipeRefresh.isRefreshing());
    }

    /**
     * Each call builds and sets up a new activity, which is how the tests check what a later visit
     * restores.
     */
    private static MainActivity openGuide() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationBar.iguiaButton.performClick();
        return main;
    }

    private static <T extends Fragment> T current(MainActivity main, Class<T> type) throws InterruptedException {
        // Waiting until the top fragment has the type absorbs the asynchronous fragment
        // transaction that a click starts.
        await(type.getSimpleName(), () -> type.isInstance(main.fragNavController.getCurrentFrag()));
        return type.cast(main.fragNavController.getCurrentFrag());
    }

    /**
     * Returns the first attached child fragment of the type that has a view, or null; unlike
     * current it does not wait.
     */
    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The row at the position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Scrolling first lets the list lay out a row that is off screen; until then it has no
        // view holder at that position.
        list.scrollToPosition(position);
        await("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown text views, in order, each followed by "|". */
    private static String text(View view) {
        // A view that is invisible or gone adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts add no "|", so a blank label leaves no gap in the joined string.
            return t.length() == 0 ? "" : t + "|";
        }
        StringBuilder all = new StringBuilder();
        // The ViewGroup check sits in the loop condition, so a view that is neither text nor group
        // returns "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
