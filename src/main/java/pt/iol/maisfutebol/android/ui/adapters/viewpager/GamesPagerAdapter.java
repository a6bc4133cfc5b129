/*
 * Supplies the two tabs of a ViewPager2 for one competition and season. Position 1 creates the
 * squad fragment, which also receives the ranking. Position 0, and any other position through the
 * default branch, creates the calendar of games.
 */
package pt.iol.maisfutebol.android.ui.adapters.viewpager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.GuiaCalendarGamesFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.GuiaSquadFragment;

public class GamesPagerAdapter extends FragmentStateAdapter {

    /**
     * These values are read each time createFragment runs, so changing them later affects only
     * fragments created afterwards.
     */
    public int competitionId;
    public int seasonId;
    public Ranking ranking;

    public GamesPagerAdapter(@NonNull Fragment fragment, int competitionId, int seasonId, Ranking ranking) {
        super(fragment);
        this.competitionId = competitionId;
        this.seasonId = seasonId;
        this.ranking = ranking;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Fragment fragment;
        switch (position) {
            case 1:{
                fragment = GuiaSquadFragment.newInstance(competitionId, seasonId, ranking);
                break;
            }
            case 0:
            default :{
                fragment = GuiaCalendarGamesFragment.newInstance(competitionId, seasonId);
            }
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        // The count is fixed at two, so createFragment is only asked for positions 0 and 1.
        return 2;
    }
}
