/*
 * Splits a flat list of ranking rows into one sorted card per group, each listing that group's
 * teams with their logo, name and points. groupRankings buckets the rows by group id and adds one
 * GroupTeamsWrapper per id to groups, whose callback reports each insert or replacement to this
 * adapter. When a group row is bound, GroupViewHolder rebuilds its team rows by hand inside a
 * LinearLayout and highlights the two teams of the wrapper's live game. Tapping a team opens its
 * stats screen, but only when activity is a MainActivity.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.GroupDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;
import pt.iol.maisfutebol.android.network.models.utils.RankingElemSortedListNoOpCallback;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.GuiaTeamLeagueStatsFragment;

public class LiveGameRankingGroupRecyclerViewAdapter extends RecyclerView.Adapter<LiveGameRankingGroupRecyclerViewAdapter.GroupViewHolder> {

    public static class GroupTeamsWrapper {
        public GroupDTO group;
        /**
         * This callback is built without an adapter, so changes to this list notify no view; the
         * group row reads it afresh on each bind.
         */
        public SortedList teams = new SortedList<>(RankingElemDTO.class, new RankingElemSortedListNoOpCallback());
        public LiveGameElemDTO liveGame;

        public GroupTeamsWrapper(GroupDTO group, List<RankingElemDTO> teams, LiveGameElemDTO liveGame) {
            this.group = group;
            this.teams.addAll(teams);
            this.liveGame = liveGame;
        }

        public GroupDTO getGroup() {
            return group;
        }

        public LiveGameElemDTO getLiveGame() {
            return liveGame;
        }

        public SortedList getTeams() {
            return teams;
        }
    }

    /**
     * Groups are kept in ascending group id order, so ids added as 3, 1, 2 are shown as 1, 2, 3. A
     * wrapper whose id is already present replaces the old one instead of adding a second row.
     */
    public SortedList groups = new SortedList<>(GroupTeamsWrapper.class, new SortedListAdapterCallback<GroupTeamsWrapper>(this) {
        @Override
        public int compare(GroupTeamsWrapper newItem1, GroupTeamsWrapper newItem2) {
            return Integer.compare(newItem1.getGroup().getId(), newItem2.getGroup().getId());
        }

        @Override
        public boolean areItemsTheSame(GroupTeamsWrapper item1, GroupTeamsWrapper item2) {
            return item1.getGroup().getId() == item2.getGroup().getId();
        }

        @Override
        public boolean areContentsTheSame(GroupTeamsWrapper oldItem, GroupTeamsWrapper newItem) {
            // SortedList does not override equals, so this compares references. A wrapper freshly
            // built by groupRankings therefore always counts as changed, and its row is rebound.
            return oldItem.getTeams().equals(newItem.getTeams());
        }
    });

    /**
     * Copied into each wrapper when groupRankings runs; assigning it later does not reach wrappers
     * that already exist.
     */
    public LiveGameElemDTO liveGame = null;
    /**
     * Stays null with the no-argument constructor, and openTeamStats then does nothing.
     */
    public FragmentActivity activity;

    public LiveGameRankingGroupRecyclerViewAdapter() {

    }

    public LiveGameRankingGroupRecyclerViewAdapter(LiveGameElemDTO liveGame, FragmentActivity activity) {
        this.liveGame = liveGame;
        this.activity = activity;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        // groups is a raw SortedList, so the element has to be cast.
        holder.setItem((GroupTeamsWrapper) groups.get(position));
        // The stripe depends on the adapter position: even rows get light gray, odd rows gray.
        holder.applyRowStripe(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Works in two passes: the first builds id to rows and id to GroupDTO maps, and the second
     * adds one wrapper per id. HashMap order does not matter because groups sorts itself. Groups
     * that are already shown are not cleared, and a repeated id replaces its old row. Example:
     * A(group 2), B(group 1), C(group 2) gives {1: [B], 2: [A, C]}, shown as group 1 then group 2.
     * Empty input adds nothing.
     */
    public void groupRankings(List<RankingElemDTO> input) {
        Map<Integer, List<RankingElemDTO>> inputMap = new HashMap<>();
        Map<Integer, GroupDTO> groupsMap = new HashMap<>();

        for (RankingElemDTO rankingElemDTO : input) {
            int groupId = rankingElemDTO.getGrupo().getId();
            if (!inputMap.containsKey(groupId)) {
                inputMap.put(groupId, new ArrayList<RankingElemDTO>());

                // Only the GroupDTO of the first row seen for an id is kept; the group objects of
                // later rows with that id are ignored.
                groupsMap.put(groupId, rankingElemDTO.getGrupo());
            }
            List<RankingElemDTO> group = inputMap.get(groupId);

            group.add(rankingElemDTO);
        }

        for (Map.Entry<Integer, List<RankingElemDTO>> entry : inputMap.entrySet()) {
            GroupDTO group = groupsMap.get(entry.getKey());
            List<RankingElemDTO> value = entry.getValue();

            groups.add(new GroupTeamsWrapper(group, value, liveGame));
        }
    }

    /**
     * The bundle is filled before the activity check, so a row without a season or competition
     * throws even when no screen would open. When the host is not a MainActivity, the fragment is
     * built and then dropped.
     */
    public final void openTeamStats(RankingElemDTO team) {
        Fragment fragment = new GuiaTeamLeagueStatsFragment();

        Bundle args = new Bundle();
        args.putString("competitionName", team.getSeason().getCompeticao().getNome());
        args.putInt("competitionId", team.getSeason().getCompeticao().getId());
        args.putInt("teamId", team.getEquipa().getId());
        fragment.setArguments(args);

        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.pushFragment(fragment);
            }
        }
    }

    public class GroupViewHolder extends BaseViewHolder<GroupTeamsWrapper> {

        public TextView nameView;
        public LinearLayout teamsContainer;

        public GroupViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_livegame_ranking_group_row);
        }

        @Override
        public void setupViews() {
            nameView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_group_row_name);
            teamsContainer = (LinearLayout) itemView.findViewById(R.id.view_livegame_ranking_group_row_teams);
        }

        @Override
        public void setItem(GroupTeamsWrapper item) {
            super.setItem(item);

            GroupDTO group = item.getGroup();
            LiveGameElemDTO liveGame = item.getLiveGame();

            // Drops the "Group " prefix, so "Group A" shows as "A"; replace removes every
            // occurrence, not just a leading one.
            nameView.setText(group.getNome().replace("Group ", ""));

            // The holder is recycled, so the old team rows must be removed first or they would
            // pile up under the new ones.
            teamsContainer.removeAllViews();

            for (int j = 0; j < item.getTeams().size(); j++) {
                RankingElemDTO rankingElemDTO = (RankingElemDTO) item.getTeams().get(j);
                // A new child holder and view are inflated for every team on every bind; they are
                // never recycled.
                GroupTeamRowViewHolder v = new GroupTeamRowViewHolder(teamsContainer);
                v.setItem(rankingElemDTO);
                // highlight the two teams playing the live game
                if (liveGame != null && liveGame.getEquipaA() != null && liveGame.getEquipaB() != null) {
                    int teamId = rankingElemDTO.getEquipa().getId();
                    // Matches by team id against both sides of the live game; the highlight
                    // applies only when both sides are present.
                    boolean highlight = ((teamId == liveGame.getEquipaA().getId()) || (teamId == liveGame.getEquipaB().getId()));
                    v.setHighlighted(highlight);
                } else {
                    v.setHighlighted(false);
                }
                teamsContainer.addView(v.itemView);
            }
        }

        public void applyRowStripe(int position) {
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.color.gray_light);
            } else {
                itemView.setBackgroundResource(R.color.gray);
            }
        }
    }

    /**
     * Is never created by the RecyclerView; GroupViewHolder uses it only to inflate and fill one
     * child row per team in teamsContainer.
     */
    public class GroupTeamRowViewHolder extends BaseViewHolder<RankingElemDTO> {

        public LinearLayout container;
        public ImageView logo;
        public TextView nameView;
        public TextView pointsView;

        public GroupTeamRowViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_livegame_ranking_group_row_team_row);
        }

        @Override
        public void setupViews() {
            logo = (ImageView) itemView.findViewById(R.id.view_livegame_ranking_group_row_team_row_image);
            nameView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_group_row_team_row_name);
            pointsView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_group_row_team_row_points);
            container = (LinearLayout) itemView.findViewById(R.id.team_row_container);
        }

        @Override
        public void setItem(final RankingElemDTO ranking) {
            super.setItem(ranking);

            // The listener captures this row's ranking, so a tap opens the stats of the team that
            // was bound here.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTeamStats(ranking);
                }
            });

            // The pixel size goes into the team image URL, while resizeDimen scales the loaded
            // bitmap to the same dimension.
            int w = logo.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);
            // The branches are checked in order: a featured competition with a country code gets a
            // round flag built from that code, then the one team id below gets a bundled drawable,
            // and any other team gets its API image. A team in a featured competition with a
            // country code therefore gets the flag, even if it is that team.
            if(ranking.getSeason() != null && ranking.getSeason().getCompeticao() != null && LiveGamesConstants.isFeaturedCompetition(ranking.getSeason().getCompeticao().getId()) && ranking.getEquipa().getCountry() != null && ranking.getEquipa().getCountry().getCodigoPais() != null) {
                String url = "https://sports-media.example/img/flags/round/" + ranking.getEquipa().getCountry().getCodigoPais() + ".png";
                Picasso.get().load(url).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(logo);
            } else if(ranking.getEquipa().getId() == 1001123){
                // this team's logo is bundled with the app
                Picasso.get().load(R.drawable.avs_logo).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(logo);
            } else{
                Picasso.get().load(APIUrls.getTeamImageUrl(w, w, ranking.getEquipa())).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(logo);
            }
            nameView.setText(ranking.getEquipa().getNome());
            pointsView.setText(String.valueOf(ranking.getPontos()));
        }

        /**
         * Clearing the background resets the row when it is not highlighted.
         */
        public void setHighlighted(boolean highlighted) {
            if (highlighted) {
                itemView.setBackgroundResource(R.color.livegame_ranking_green_light);
            } else {
                itemView.setBackground(null);
            }
        }
    }
}
