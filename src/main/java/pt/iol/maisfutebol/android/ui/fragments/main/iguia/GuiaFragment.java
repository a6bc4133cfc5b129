/*
 * Shows a football guide as a cascade of four lists: countries, leagues, rounds or phases, and
 * games. Each list is fed by an RxJava request to APIClient that runs on an IO thread and is
 * handled on the main thread. Choosing an item, or the automatic selection after a load, starts
 * the next loader, so loadCountries leads to loadLeagues, then loadRounds, then loadGames.
 * Selected objects and their list positions live in shared fields and are persisted to
 * SharedPreferences and the instance-state bundle, so the chain can reselect them. A standings
 * banner ad loads only with consent, for non-premium users and when Config.enabled is set.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.mediation.admob.AdMobAdapter;
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd;
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.AdTags;
import pt.iol.maisfutebol.android.models.iguia.Country;
import pt.iol.maisfutebol.android.models.iguia.League;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.iguia.CombinedRoundOrPhaseDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.TeamDTO;
import pt.iol.maisfutebol.android.publicity.Publicity;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.FlagsAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.GamesAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.LeaguesAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.RoundsAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.LiveGameDetailsPagerFragmentNew;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;
import pt.iol.maisfutebol.android.utils.ViewGroupVisibilityUtils;

import timber.log.Timber;

/**
 * Fragment created through newInstance that inflates its own layout in onCreateView; preferences
 * and userManager come from the base class, as do the ad shown and dismissed hooks it overrides.
 */
public class GuiaFragment extends BaseToolbarFragment {

    /**
     * The four lists of the cascade: flags, leagues and rounds scroll horizontally, and games
     * scroll vertically.
     */
    public RecyclerView flagsRecycler;
    public RecyclerView leaguesRecycler;
    public RecyclerView roundsRecycler;
    public RecyclerView gamesRecycler;
    /**
     * Each successful load replaces the adapter with a new instance, so click listeners read the
     * selection from whichever adapter is current.
     */
    public FlagsAdapter flagsAdapter;
    public LeaguesAdapter leaguesAdapter;
    public RoundsAdapter roundsAdapter;
    public GamesAdapter gamesAdapter;
    /**
     * Shown in place of the lists whenever a load fails or returns an empty list.
     */
    public TextView noMatchesText;
    /**
     * The spinner is switched on when each request subscribes and off on each success or error;
     * pulling it reloads only the games of the selected round.
     */
    public SwipeRefreshLayout swipeRefresh;

    /** Ad variables */
    public BannerAd bannerAd;

    public FrameLayout adContainer;
    /**
     * Layout params captured when the view is created, so a banner loaded after a failed attempt
     * can undo the zero-size params that the failure set.
     */
    private ViewGroup.LayoutParams adContainerParams;

    /**
     * Visible while an ad request is pending, and hidden once the banner arrives, fails, or ads
     * are off.
     */
    public FrameLayout adPlaceholder;

    /** Data objects */
    public Country selectedCountry;

    /**
     * Set only by a league tap; while non-null, every later league load tries to reselect it by
     * id, even after a country change.
     */
    public League selectedLeague;

    /**
     * The round whose games are shown; swipe-to-refresh reloads it, and the fallback at the end of
     * loadRounds picks the first round only while it is null.
     */
    public CombinedRoundOrPhaseDTO selectedRound;

    /** Holds competitionId for classification */
    public int competitionId;

    /** Holds competitionName for classification */
    public String competitionName;

    /**
     * Hidden together with the lists when no countries or no leagues come back.
     */
    public TextView classificationsButton;

    /** Positions for Guia view */
    public int countryPosition = 0;

    /**
     * Reset to 0 on every country tap, so the new country's first league is used unless
     * selectedLeague matches by id.
     */
    public int leaguePosition = 0;
    /**
     * A value of 0 means use the round flagged as current; resetRoundSelection forces it back to
     * 0.
     */
    public int roundPosition = 0;

    public static Fragment newInstance() {
        return new GuiaFragment();
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the three positions with the same keys that onSaveInstanceState writes;
        // onCreateView then calls restorePositions, which replaces them with the SharedPreferences
        // values, defaulting to 0.
        if(savedInstanceState != null){
            countryPosition = savedInstanceState.getInt("selectedCountryPosition", 0);
            leaguePosition = savedInstanceState.getInt("selectedLeaguePosition", 0);
            roundPosition = savedInstanceState.getInt("selectedRoundPosition", 0);
        }
    }

    @Override
    public View onCreateView(
                             LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guia_fragment, container, false);
        // Applies the top and side window insets to the flags strip rather than to the root view.
        EdgeToEdgeUtils.applyTopAndSideInsets(rootView.findViewById(R.id.flags_recycler_view), true);

        // Initialize the classifications button
        classificationsButton = rootView.findViewById(R.id.classifications_button);
        classificationsButton.setText(R.string.guia_classifications);
        classificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRankings();
            }
        });

        // Initialize View containers for ad unit.
        adContainer = rootView.findViewById(R.id.view_iguia_standings_ad_container);
        adContainerParams = adContainer.getLayoutParams();

        // Initialize ad placeholder.
        adPlaceholder = rootView.findViewById(R.id.view_iguia_standings_ad_placeholder);

        // Positions must be restored before loadCountries runs below, because the cascade uses
        // them to pick the initial country, league and round.
        restorePositions();
        // Clears the ad container and shows the placeholder before any load result can arrive.
        updateAdVisibility();
        loadAd();

        // Initialize the TextView
        noMatchesText = rootView.findViewById(R.id.no_matches_text_view);

        // Initialize RecyclerViews
        flagsRecycler = rootView.findViewById(R.id.flags_recycler_view);
        leaguesRecycler = rootView.findViewById(R.id.leagues_recycler_view);
        roundsRecycler = rootView.findViewById(R.id.rounds_recycler_view);
        gamesRecycler = rootView.findViewById(R.id.matches_recycler_view);

        // Set LayoutManagers for RecyclerViews
        flagsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        leaguesRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        roundsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        gamesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);

        // Starts the cascade; every later list is filled from the success path of this call.
        loadCountries();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadGames(selectedRound);
                // loadGames makes no request for a null round, so nothing else would stop the
                // spinner that the pull gesture started.
                if (selectedRound == null) swipeRefresh.setRefreshing(false);
            }
        });

        return rootView;
    }

    /** Retrieve persisted positions from shared preferences. */
    private void restorePositions(){
        // A default of 0 means first country, first league and current round when nothing was
        // saved.
        countryPosition = preferences.getInt("selectedCountryPosition", 0);
        leaguePosition = preferences.getInt("selectedLeaguePosition", 0);
        roundPosition = preferences.getInt("selectedRoundPosition", 0);
    }

    public final void loadCountries() {
        APIClient
                .INSTANCE
                .getCountries()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> swipeRefresh.setRefreshing(true))
                .subscribe(
                        countries -> {
                            // With no activity, all view updates are skipped, but the spinner is
                            // still stopped at the end of the handler.
                            if (countries != null && getActivity() != null) {
                                List<Country> countryList = new ArrayList<>();

                                FlagsAdapter adapter = new FlagsAdapter(countries, new FlagsAdapter.OnItemClickListener() {
                                    @Override
                                    public void onFlagClick(Country country) {
                                        selectedCountry = country;
                                        // The position is read from the current adapter at tap
                                        // time and saved with the other selections.
                                        countryPosition = flagsAdapter.getSelectedPosition();
                                        leaguePosition = 0;
                                        savePreferences();
                                        // Clearing the saved round makes the next loadRounds pick
                                        // the round flagged as current, instead of reusing an
                                        // index from another country.
                                        resetRoundSelection();
                                        loadLeagues(country);
                                    }
                                });
                                flagsRecycler.setAdapter(adapter);
                                flagsAdapter = adapter;

                                // Restore previously selected country by ID
                                if (selectedCountry != null) {
                                    // Matches by id, so an equal country from a fresh response is
                                    // found even if it is a different object.
                                    int idx = indexOfCountry(countries, selectedCountry);
                                    if (idx != RecyclerView.NO_POSITION) {
                                        flagsAdapter.selectPosition(idx);
                                        loadLeagues(selectedCountry);
                                    } else {
                                        // Fallback to position 0
                                        flagsAdapter.selectPosition(0);
                                        // Guards get(0) against an empty response.
                                        if (!countries.isEmpty()) {
                                            loadLeagues(countries.get(0));
                                        }
                                    }
                                } else if (!countries.isEmpty()) {
                                    // Nothing chosen yet in this view: the saved position, if it
                                    // still fits.
                                    int position = countryPosition < countries.size() ? countryPosition : 0;
                                    // Example: a saved countryPosition of 5 with 4 countries is
                                    // out of range, so position 0 is highlighted and its leagues
                                    // are loaded.
                                    flagsAdapter.selectPosition(position);
                                    loadLeagues(countries.get(position));
                                }

                                // An empty country list hides the whole cascade and the
                                // classifications button, and shows the no-matches text.
                                if (countries.isEmpty()) {
                                    flagsRecycler.setVisibility(View.GONE);
                                    leaguesRecycler.setVisibility(View.GONE);
                                    roundsRecycler.setVisibility(View.GONE);
                                    gamesRecycler.setVisibility(View.GONE);
                                    noMatchesText.setVisibility(View.VISIBLE);
                                    classificationsButton.setVisibility(View.GONE);
                                } else {
                                    flagsRecycler.setVisibility(View.VISIBLE);
                                    leaguesRecycler.setVisibility(View.VISIBLE);
                                    roundsRecycler.setVisibility(View.VISIBLE);
                                    gamesRecycler.setVisibility(View.VISIBLE);
                                    noMatchesText.setVisibility(View.GONE);
                                    classificationsButton.setVisibility(View.VISIBLE);
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                        },
                        error -> {
                            // A failed countries request hides all four lists; the classifications
                            // button keeps its previous visibility.
                            Timber.e(error);
                            flagsRecycler.setVisibility(View.GONE);
                            leaguesRecycler.setVisibility(View.GONE);
                            roundsRecycler.setVisibility(View.GONE);
                            gamesRecycler.setVisibility(View.GONE);
                            noMatchesText.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                );
    }

    public final void loadLeagues(Country country) {
        APIClient
                .INSTANCE
                .getGuiaLeagues(country.getId())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> swipeRefresh.setRefreshing(true))
                .subscribe(
                        leagues -> {
                            if (leagues != null && getActivity() != null) {
                                List<League> leagueList = new ArrayList<>();

                                LeaguesAdapter adapter = new LeaguesAdapter(leagues, new LeaguesAdapter.OnItemClickListener() {
                                    @Override
                                    public void onLeagueClick(League league) {
                                        // Classifications and team stats read competitionId and
                                        // competitionName, so a tap updates them before the rounds
                                        // load.
                                        competitionId = league.getId();
                                        competitionName = league.getName();
                                        selectedLeague = league;
                                        leaguePosition = leaguesAdapter.getSelectedPositionValue();
                                        savePreferences();
                                        // Same reset as a country tap, so a newly chosen league
                                        // starts from its current round.
                                        resetRoundSelection();
                                        loadRounds(league);
                                    }
                                });
                                leaguesRecycler.setAdapter(adapter);
                                leaguesAdapter = adapter;

                                // Restore previously selected league by ID
                                if (selectedLeague != null) {
                                    // selectedLeague survives a country change, so its id is
                                    // searched for among the new country's leagues; a miss selects
                                    // the first league.
                                    int idx = indexOfLeague(leagues, selectedLeague);
                                    if (idx != RecyclerView.NO_POSITION) {
                                        leaguesAdapter.setSelectedPosition(idx);
                                        loadRounds(selectedLeague);
                                    } else {
                                        // Fallback to position 0
                                        leaguesAdapter.setSelectedPosition(0);
                                        if (!leagues.isEmpty()) {
                                            loadRounds(leagues.get(0));
                                        }
                                    }
                                } else if (!leagues.isEmpty()) {
                                    // Example: a leaguePosition of 2 with 5 leagues selects the
                                    // third league; with only 2 leagues it falls back to 0.
                                    int position = leaguePosition < leagues.size() ? leaguePosition : 0;
                                    leaguesAdapter.setSelectedPosition(position);
                                    loadRounds(leagues.get(position));
                                }

                                if (leagues.isEmpty()) {
                                    roundsRecycler.setVisibility(View.GONE);
                                    leaguesRecycler.setVisibility(View.GONE);
                                    gamesRecycler.setVisibility(View.GONE);
                                    noMatchesText.setVisibility(View.VISIBLE);
                                    classificationsButton.setVisibility(View.GONE);
                                } else {
                                    leaguesRecycler.setVisibility(View.VISIBLE);
                                    roundsRecycler.setVisibility(View.VISIBLE);
                                    gamesRecycler.setVisibility(View.VISIBLE);
                                    noMatchesText.setVisibility(View.GONE);
                                    classificationsButton.setVisibility(View.VISIBLE);
                                }

                                swipeRefresh.setRefreshing(true);
                                // After every league load, classifications point at the
                                // selected league.
                                if (!leagues.isEmpty()) {
                                    // Read back from the adapter's selected position, so restored
                                    // and fallback selections also update the classifications
                                    // target; an empty list keeps the old values.
                                    competitionId = leagues.get(leaguesAdapter.getSelectedPositionValue()).getId();
                                    competitionName = leagues.get(leaguesAdapter.getSelectedPositionValue()).getName();
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                        },
                        error -> {
                            // A failed leagues request hides leagues, rounds and games, but leaves
                            // the flags strip in place so another country can be chosen.
                            Timber.e(error);
                            leaguesRecycler.setVisibility(View.GONE);
                            roundsRecycler.setVisibility(View.GONE);
                            gamesRecycler.setVisibility(View.GONE);
                            noMatchesText.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                );
    }

    public final void loadRounds(League league) {
        APIClient
                .INSTANCE
                .getRoundsPerComp(league.getId())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> swipeRefresh.setRefreshing(true))
                .subscribe(
                        dto -> {
                            if (dto != null && getActivity() != null) {
                                // Regular rounds come first and phases after them, so positions
                                // count rounds before phases: with 3 rounds and 2 phases, the
                                // phases sit at positions 3 and 4.
                                List<CombinedRoundOrPhaseDTO> rounds = new ArrayList<>();
                                if (dto.getRounds() != null) {
                                    rounds.addAll(Arrays.asList(dto.getRounds()));
                                }
                                if (dto.getPhases() != null) {
                                    rounds.addAll(Arrays.asList(dto.getPhases()));
                                }

                                // Finds the first entry whose isAtual() returns true; if no entry
                                // does, the index falls back to 0.
                                int currentRoundPosition = -1;
                                for (int i = 0; i < rounds.size(); i++) {
                                    if (rounds.get(i).isAtual()) {
                                        currentRoundPosition = i;
                                        break;
                                    }
                                }
                                if (currentRoundPosition == -1) {
                                    currentRoundPosition = 0;
                                }
                                // The final copy keeps the current-round index fixed while
                                // currentRoundPosition is reused below for the restored index.
                                final int finalCurrentRoundPosition = currentRoundPosition;

                                RoundsAdapter adapter = new RoundsAdapter(rounds, new RoundsAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(CombinedRoundOrPhaseDTO round) {
                                        selectedRound = round;
                                        // Saving the tapped position lets a later reload of this
                                        // league reselect it instead of the current round.
                                        roundPosition = roundsAdapter.getSelectedPosition();
                                        savePreferences();
                                        loadGames(round);
                                    }
                                });
                                roundsRecycler.setAdapter(adapter);
                                roundsAdapter = adapter;

                                // Handle visibility based on whether any rounds exist
                                if (rounds.isEmpty()) {
                                    roundsRecycler.setVisibility(View.GONE);
                                    gamesRecycler.setVisibility(View.GONE);
                                    noMatchesText.setVisibility(View.VISIBLE);
                                } else {
                                    roundsRecycler.setVisibility(View.VISIBLE);
                                    gamesRecycler.setVisibility(View.VISIBLE);
                                    noMatchesText.setVisibility(View.GONE);
                                }

                                // Restore persisted round position if it exists
                                if (!rounds.isEmpty()) {
                                    // Example: for rounds R1, R2, R3 with only R2 flagged and
                                    // roundPosition 0, index 1 is selected, R2's games are loaded
                                    // and the strip scrolls to R2.
                                    if (roundPosition == 0) {
                                        // No saved position, use the current round
                                        roundsAdapter.selectPosition(finalCurrentRoundPosition);
                                        CombinedRoundOrPhaseDTO currentRound = rounds.get(finalCurrentRoundPosition);
                                        loadGames(currentRound);
                                        selectedRound = currentRound;
                                    } else if (roundPosition != 0) {
                                        // Restore to user's previously saved position
                                        if (roundPosition < rounds.size()) {
                                            // indexOfRound returns the first entry whose id equals
                                            // that of the entry at roundPosition, which is
                                            // roundPosition itself unless an earlier entry shares
                                            // the id; a position past the end selects nothing in
                                            // this branch.
                                            currentRoundPosition = indexOfRound(rounds, rounds.get(roundPosition));
                                            if (currentRoundPosition != RecyclerView.NO_POSITION) {
                                                roundsAdapter.selectPosition(currentRoundPosition);
                                                loadGames(rounds.get(currentRoundPosition));
                                                selectedRound = rounds.get(currentRoundPosition);
                                            }
                                        }
                                    }

                                    // Holds the restored index, or the current-round index when
                                    // the saved position was 0 or out of range.
                                    final int scrollPosition = currentRoundPosition;
                                    // Posted so the scroll runs after the view has handled the
                                    // adapter change; an offset of 0 aligns the chosen round with
                                    // the start of the strip.
                                    roundsRecycler.post(() -> {
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) roundsRecycler.getLayoutManager();
                                        if (layoutManager != null) {
                                            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                                        }
                                    });
                                }

                                // Last fallback: the first entry is chosen and its games loaded
                                // only when no round is selected at all.
                                if (selectedRound == null && !rounds.isEmpty()) {
                                    roundsAdapter.selectPosition(0);
                                    loadGames(rounds.get(0));
                                    selectedRound = rounds.get(0);
                                }
                            }
                            swipeRefresh.setRefreshing(false);
                        },
                        error -> {
                            Timber.e(error);
                            roundsRecycler.setVisibility(View.GONE);
                            gamesRecycler.setVisibility(View.GONE);
                            noMatchesText.setVisibility(View.VISIBLE);
                            swipeRefresh.setRefreshing(false);
                        }
                );
    }

    public final void loadGames(CombinedRoundOrPhaseDTO round) {
        // A null round makes no request and leaves the spinner untouched; the refresh listener
        // stops the spinner itself for that case.
        if (round != null) {
            APIClient
                    .INSTANCE
                    .getGamesInRound(round.getGamesRequestUrl())
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> swipeRefresh.setRefreshing(true))
                    .subscribe(
                            games -> {
                                if (games != null && getActivity() != null) {
                                    List<LiveGameElemDTO> gameElemList = new ArrayList<>();

                                    // Game taps open the live game, and team taps open team stats
                                    // for the current competition.
                                    GamesAdapter adapter = new GamesAdapter(games, new GamesAdapter.OnGameClickListener() {
                                        @Override
                                        public void onGameClick(LiveGameElemDTO game) {
                                            openLiveGame(game);
                                        }

                                        @Override
                                        public void onTeamClick(TeamDTO team) {
                                            openTeamStats(team);
                                        }
                                    });
                                    gamesAdapter = adapter;

                                    // Handle visibility based on whether games exist
                                    if (games.isEmpty()) {
                                        gamesRecycler.setVisibility(View.GONE);
                                        noMatchesText.setVisibility(View.VISIBLE);
                                    } else {
                                        gamesRecycler.setVisibility(View.VISIBLE);
                                        noMatchesText.setVisibility(View.GONE);
                                    }

                                    gamesRecycler.setAdapter(gamesAdapter);
                                    // Scrolls back to the top so a newly loaded round does not
                                    // keep the previous list's scroll offset.
                                    gamesRecycler.scrollToPosition(0);
                                }
                                swipeRefresh.setRefreshing(false);
                            },
                            error -> {
                                Timber.e(error);
                                gamesRecycler.setVisibility(View.GONE);
                                noMatchesText.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            }
                    );
        }
    }

    public final void openTeamStats(TeamDTO team){
        // Team stats get the competition id and name last set by a league load or tap; before any
        // league loads, these are 0 and null.
        Fragment teamStatsFragment = new GuiaTeamLeagueStatsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("competitionName", competitionName);
        bundle.putInt("competitionId", competitionId);
        bundle.putInt("teamId", team.getId());
        teamStatsFragment.setArguments(bundle);

        // Only MainActivity can push the new fragment; under any other host the tap does nothing.
        if (getActivity() != null && getActivity() instanceof pt.iol.maisfutebol.android.ui.activities.MainActivity) {
            ((pt.iol.maisfutebol.android.ui.activities.MainActivity) getActivity()).pushFragment(teamStatsFragment);
        }
    }

    public final void openLiveGame(LiveGameElemDTO gameElem){
        // Built from the list item's DTO and pushed onto MainActivity's stack like the other
        // screens.
        LiveGameDetailsPagerFragmentNew lgdpfn = LiveGameDetailsPagerFragmentNew.newInstanceFromDto(gameElem);
        if(getActivity() instanceof MainActivity) {
            MainActivity ma = (MainActivity) getActivity();
            ma.pushFragment(lgdpfn);
        }
    }

    /** Open Guia Rankings Fragment */
    public final void openRankings(){
        // Rankings receive the same competitionId and competitionName as team stats.
        Fragment guiaRankingsFragment = new GuiaRankingsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("competitionId", competitionId);
        bundle.putString("competitionName", competitionName);
        guiaRankingsFragment.setArguments(bundle);

        if (getActivity() instanceof MainActivity) {
            MainActivity ma = (MainActivity) getActivity();
            ma.pushFragment(guiaRankingsFragment);
        }
    }

    @Override
    public void onAdShown() {
        super.onAdShown();
        // Hides the flags strip's children while the base class reports an ad as shown;
        // onAdDismissed restores them.
        ViewGroupVisibilityUtils.hideChildren(flagsRecycler);
    }

    @Override
    public void onAdDismissed() {
        super.onAdDismissed();
        ViewGroupVisibilityUtils.restoreChildren(flagsRecycler);
    }

    /**
     * Update the ad visibility based on user consent and entitlement.
     */
    public final void updateAdVisibility() {
        // Ads need a stored consent flag of true and a non-premium user; otherwise both the
        // container and the placeholder end up hidden.
        boolean hasConsent = preferences.getBoolean("consent", false);
        // Removes any previous banner view and shows the placeholder until loadAd's callback swaps
        // in the banner or hides the placeholder.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
        adPlaceholder.setVisibility(View.VISIBLE);
        if (hasConsent && !userManager.isPremium()) {
            loadAd();
        }else{
            adPlaceholder.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Load the standings banner ad when the user has consented and is not premium.
     */
    public final void loadAd() {
        // Uses the same gates as updateAdVisibility plus Config.enabled; returning early leaves
        // the container and placeholder as they are.
        if (!preferences.getBoolean("consent", false) ||
                userManager.isPremium() ||
                !Config.enabled) {
            return;
        }

        FragmentActivity activity = getActivity();
        // The activity is captured for the callbacks, which post their view changes to its UI
        // thread.
        if (activity == null) return;

        String adUnitId = AdTags.bannerAdUnitId("guia-mf", "classificacao", true);
        BannerAdRequest.Builder requestBuilder = new BannerAdRequest.Builder(adUnitId, AdSize.BANNER);

        String addtlConsent = Publicity.getAdditionalConsent(activity);
        // A non-empty IAB TCF additional-consent string is forwarded both as AdMob adapter extras
        // and as custom targeting, under the same key.
        if (addtlConsent != null && !addtlConsent.isEmpty()) {
            Bundle extras = new Bundle();
            extras.putString("IABTCF_AddtlConsent", addtlConsent);
            requestBuilder.putAdSourceExtrasBundle(AdMobAdapter.class, extras);
            requestBuilder.putCustomTargeting("IABTCF_AddtlConsent", addtlConsent);
        }

        BannerAd.load(requestBuilder.build(), new AdLoadCallback<BannerAd>() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Both callbacks hop to the UI thread because they change views.
                activity.runOnUiThread(() -> {
                    // Zero-size layout params collapse the container, so a failed load leaves no
                    // empty gap, and the placeholder goes too.
                    adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                    adContainer.setVisibility(View.GONE);
                    adPlaceholder.setVisibility(View.GONE);
                });
            }

            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                activity.runOnUiThread(() -> {
                    // A different, newer banner causes the old one to be destroyed first, so only
                    // one is held; the same instance arriving again is not destroyed.
                    if (GuiaFragment.this.bannerAd != null && GuiaFragment.this.bannerAd != bannerAd) {
                        GuiaFragment.this.bannerAd.destroy();
                    }
                    GuiaFragment.this.bannerAd = bannerAd;
                    View adView = bannerAd.getView(activity);
                    adContainer.removeAllViews();
                    // Restores the original params in case an earlier failure collapsed the
                    // container to 0 by 0.
                    adContainer.setLayoutParams(adContainerParams);
                    adContainer.addView(adView);
                    adPlaceholder.setVisibility(View.GONE);
                    adContainer.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The banner is destroyed along with the view, and the field is cleared so a later
        // onAdLoaded does not destroy it a second time.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Set again on every resume, because the window belongs to the activity rather than to
            // this fragment.
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreate; ids are written only for non-null selections.
        outState.putInt("selectedCountryPosition", countryPosition);
        outState.putInt("selectedLeaguePosition", leaguePosition);
        outState.putInt("selectedRoundPosition", roundPosition);
        if (selectedCountry != null) {
            outState.putInt("selectedCountryId", selectedCountry.getId());
        }
        if (selectedLeague != null) {
            outState.putInt("selectedLeagueId", selectedLeague.getId());
        }
        if (selectedRound != null) {
            outState.putInt("selectedRoundId", selectedRound.getId());
        }
    }

    /**
     * Persist selected IDs and positions to SharedPreferences.
     */
    public final void savePreferences() {
        SharedPreferences.Editor editor = preferences.edit();
        // A value of -1 marks a missing selection; positions are written as they stand, with a
        // roundPosition of 0 meaning the current round.
        editor.putInt("selectedCountryId", selectedCountry != null ? selectedCountry.getId() : -1);
        editor.putInt("selectedLeagueId", selectedLeague != null ? selectedLeague.getId() : -1);
        editor.putInt("selectedRoundId", selectedRound != null ? selectedRound.getId() : -1);
        editor.putInt("selectedCountryPosition", countryPosition);
        editor.putInt("selectedLeaguePosition", leaguePosition);
        editor.putInt("selectedRoundPosition", roundPosition);
        // apply writes to disk asynchronously but updates the in-memory preferences at once.
        editor.apply();
    }

    /**
     * Linear search by id that returns RecyclerView.NO_POSITION when the target is absent, so
     * callers compare against the same constant used for adapter positions.
     */
    public final int indexOfCountry(List<Country> list, Country target) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == target.getId()) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Same id search for leagues; the first match wins.
     */
    public final int indexOfLeague(List<League> list, League target) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == target.getId()) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Maps the entry at a saved position back to an index; the first matching id wins, which
     * matters when rounds and phases are combined in one list.
     */
    public final int indexOfRound(List<CombinedRoundOrPhaseDTO> list, CombinedRoundOrPhaseDTO target) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == target.getId()) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Reset round selection so a new sub-selection loads from the API's current round.
     */
    public final void resetRoundSelection() {
        SharedPreferences.Editor editor = preferences.edit();
        // Only the round keys are removed; the saved country and league selections stay.
        editor.remove("selectedRoundId");
        editor.remove("selectedRoundPosition");
        editor.apply();
        // Because apply updates the in-memory map at once, this read finds no key and sets
        // roundPosition to 0, which loadRounds treats as use the current round.
        roundPosition = preferences.getInt("selectedRoundPosition", 0);
    }

}
