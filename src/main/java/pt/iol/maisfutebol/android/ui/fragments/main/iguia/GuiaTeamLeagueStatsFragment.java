/*
 * Shows one competition's standings as a horizontal strip of teams, with a two-tab pager for the
 * chosen team below it. onCreateView reads the competition, team and name from the arguments,
 * binds the views and then calls loadClassification. loadClassification fetches the rankings off
 * the main thread and fills the strip, pager and tabs on the main thread. The first load selects
 * the argument team, and each tap on the strip selects a team again by replacing the pager
 * adapter. Both paths write the shared teamId and selectedRanking fields.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.iguia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.TeamsInLeagueClassificationAdapter;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.GamesPagerAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseToolbarFragment;
import pt.iol.maisfutebol.android.utils.EdgeToEdgeUtils;

import timber.log.Timber;

public class GuiaTeamLeagueStatsFragment extends BaseToolbarFragment {

    public RecyclerView flagsRecyclerView;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    public int competitionId;
    public int teamId;
    public String competitionName;

    /**
     * Ranking of the team whose pages are shown; it stays null after the first load when the
     * argument team is not in the rankings.
     */
    public Ranking selectedRanking;

    public ImageView settingsBackButton;

    public AppBarLayout toolbarLayout;

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }


    /**
     * Does nothing for -1, the value onCreateView stores when no competitionId argument is given.
     * A null or empty ranking list leaves the strip and pager unset, and request errors are only
     * logged.
     */
    public final void loadClassification(int competitionId) {
        if (competitionId == -1) {
            return;
        }

        addDisposable(APIClient.INSTANCE.getRankings(competitionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rankings -> {
                            if (rankings == null || rankings.isEmpty()) {
                                return;
                            }

                            // On a tap the entry is looked up by team id in the fetched list; if
                            // none matches, selectedRanking keeps its earlier value while teamId
                            // still changes.
                            TeamsInLeagueClassificationAdapter adapter = new TeamsInLeagueClassificationAdapter(rankings, ranking -> {
                                for(Ranking ranking1 : rankings) {
                                    if (ranking1.getTeam().getId() == ranking.getTeam().getId()) {
                                        selectedRanking = ranking1;
                                        break;
                                    }
                                }

                                teamId = ranking.getTeam().getId();

                                GamesPagerAdapter games_adapter = new GamesPagerAdapter(GuiaTeamLeagueStatsFragment.this, competitionId, teamId, selectedRanking);
                                viewPager.setAdapter(games_adapter);
                            });
                            flagsRecyclerView.setAdapter(adapter);

                            // index stays 0 when teamId, for example -1, matches no team, so the
                            // first entry is highlighted but selectedRanking is not set from it.
                            int index = 0;
                            for (int i = 0; i < rankings.size(); i++) {
                                Ranking ranking = rankings.get(i);
                                if (ranking.getTeam().getId() == teamId) {
                                    selectedRanking = ranking;
                                    index = i;
                                    break;
                                }
                            }

                            adapter.setSelectedPosition(index);

                            // Keeps up to two teams in view before the selected one: index 5
                            // scrolls to position 3, while index 1 clamps to 0.
                            flagsRecyclerView.scrollToPosition(Math.max(index - 2, 0));

                            // Inside this lambda this is still the fragment, the same instance the
                            // tap handler passes explicitly.
                            GamesPagerAdapter games_adapter = new GamesPagerAdapter(this, competitionId, teamId, selectedRanking);
                            viewPager.setAdapter(games_adapter);

                            // Tab titles follow position: 0 is labelled Calendário and any other
                            // position Plantel. The mediator is attached only here, on the first
                            // successful load.
                            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
                                if (position == 0) {
                                    tab.setText("Calendário");
                                    return;
                                }
                                tab.setText("Plantel");
                            }).attach();
                        },
                        Timber::e
                ));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.guia_team_league_stats, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // -1 marks an absent id, and loadClassification skips the request for it.
            competitionId = arguments.getInt("competitionId", -1);
            teamId = arguments.getInt("teamId", -1);
            competitionName = arguments.getString("competitionName");
        }

        flagsRecyclerView = view.findViewById(R.id.flags_recycler_view);
        flagsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        toolbarLayout = view.findViewById(R.id.toolbar_layout);
        TextView title = toolbarLayout.findViewById(R.id.toolbar_title);
        title.setText(competitionName);

        settingsBackButton = toolbarLayout.findViewById(R.id.settingsBackButton);
        // Back is handled only when the host is MainActivity; under any other activity the tap
        // does nothing.
        settingsBackButton.setOnClickListener(v -> {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).popFragment();
            }
        });

        // Starts the request only after every view is bound, since its callback writes to the
        // strip, pager and tabs.
        loadClassification(competitionId);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Set again on every resume rather than once at creation, so the status-bar style
            // holds each time this screen comes back to the front.
            EdgeToEdgeUtils.setLightStatusBars(getActivity().getWindow(), false);
        }
    }
}
