/*
 * Groups a flat list of rankings by group and shows one card per group, each listing that group's
 * team rows. groupRankings buckets the rankings by group id and wraps each bucket in a
 * GroupRankingsWrapper whose rankings are kept in a SortedList ordered by
 * RankingSortedListCallback. The outer SortedList orders the wrappers by group id and, through
 * SortedListAdapterCallback, reports its inserts and changes to this adapter, so callers only add
 * data. On bind, GroupViewHolder fills a LinearLayout with one RankingsViewHolder per ranking, and
 * every row forwards taps to the single OnItemClickListener passed to the constructor.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.GroupDTO;
import pt.iol.maisfutebol.android.network.models.utils.RankingSortedListCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class RankingsGroupAdapter extends RecyclerView.Adapter<RankingsGroupAdapter.GroupViewHolder> {

    private OnItemClickListener itemClickListener;

    private SortedList<GroupRankingsWrapper> groupWrappers;

    public RankingsGroupAdapter(OnItemClickListener onItemClickListener) {
        // Because the callback is bound to this adapter, each add or replace in groupWrappers
        // issues the matching notify call itself; compare sorts by ascending group id, so groups
        // with ids 5 and 2 show as 2 then 5.
        groupWrappers = new SortedList<>(GroupRankingsWrapper.class, new SortedListAdapterCallback<GroupRankingsWrapper>(this) {
            @Override
            public int compare(GroupRankingsWrapper groupRankingsWrapper1, GroupRankingsWrapper groupRankingsWrapper2) {
                return Integer.compare(groupRankingsWrapper1.getGroup().getId(), groupRankingsWrapper2.getGroup().getId());
            }

            @Override
            public boolean areItemsTheSame(GroupRankingsWrapper groupRankingsWrapper1, GroupRankingsWrapper groupRankingsWrapper2) {
                // Wrappers with the same group id count as one item, so adding a wrapper for a
                // group already present replaces it in place instead of adding a second card.
                return groupRankingsWrapper1.getGroup().getId() == groupRankingsWrapper2.getGroup().getId();
            }

            @Override
            public boolean areContentsTheSame(GroupRankingsWrapper groupRankingsWrapper1, GroupRankingsWrapper groupRankingsWrapper2) {
                // Decides whether replacing a wrapper with the same id also reports a content
                // change.
                return groupRankingsWrapper1.getRankings().equals(groupRankingsWrapper2.getRankings());
            }
        });
        itemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // The position is passed on so the holder can decide whether this card is the last one.
        holder.bindGroup(groupWrappers.get(position), position);
    }

    /**
     * For group ids [3, 1, 3] the map becomes {3: [r0, r2], 1: [r1]}, and two wrappers are added
     * that display as group 1 then group 3. Each ranking must have a non-null group. Earlier
     * wrappers are not cleared: a group id already shown is replaced, and other ids are kept. An
     * empty list adds nothing.
     */
    public void groupRankings(List<Ranking> rankingList) {
        Map<Integer, List<Ranking>> groupIdRankingMap = new HashMap<>();
        Map<Integer, GroupDTO> groupIdGroupDTOMap = new HashMap<>();

        for (Ranking ranking : rankingList) {
            int groupId = ranking.getGrupo().getId();

            if (!groupIdRankingMap.containsKey(groupId)) {
                groupIdRankingMap.put(groupId, new ArrayList<>());
                // The first ranking seen for a group id supplies the GroupDTO that names the whole
                // group.
                groupIdGroupDTOMap.put(groupId, ranking.getGrupo());
            }

            groupIdRankingMap.get(groupId).add(ranking);
        }

        // HashMap iteration order does not matter here, because the SortedList places each wrapper
        // by group id.
        for (Map.Entry<Integer, List<Ranking>> entry : groupIdRankingMap.entrySet()) {
            groupWrappers.add(new GroupRankingsWrapper(groupIdGroupDTOMap.get(entry.getKey()), entry.getValue()));
        }
    }

    @Override
    public int getItemCount() {
        return groupWrappers.size();
    }

    public interface OnItemClickListener {

        void onItemClick(Ranking ranking);
    }

    /**
     * Pairs one group with its rankings, which are copied into a list that keeps them sorted.
     */
    public static class GroupRankingsWrapper {

        private GroupDTO group;
        private SortedList<Ranking> rankings;

        public GroupRankingsWrapper(GroupDTO group, List<Ranking> rankings) {
            this.rankings = new SortedList<>(Ranking.class, new RankingSortedListCallback());
            this.group = group;
            this.rankings.addAll(rankings);
        }

        public GroupDTO getGroup() {
            return group;
        }

        public SortedList<Ranking> getRankings() {
            return rankings;
        }
    }

    public class GroupViewHolder extends BaseViewHolder<GroupRankingsWrapper> {

        private TextView groupName;
        private LinearLayout spacingContainer;
        private LinearLayout teamsList;

        public GroupViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.view_guiamf_group_ranking_list_detailed_row);
        }

        @Override
        public void setupViews() {
            this.groupName = itemView.findViewById(R.id.group_name);
            this.spacingContainer = itemView.findViewById(R.id.spacing_container);
            this.teamsList =  itemView.findViewById(R.id.teams_list);
        }

        public void bindGroup(GroupRankingsWrapper group, int position) {
            super.setItemAndPosition(group, position);
            GroupDTO groupDTO = group.getGroup();

            groupName.setText(groupDTO.getNome());
            // Holders are recycled, so rows left from the previously bound group are removed
            // before this group's rows are added.
            teamsList.removeAllViews();

            for (int i = 0; i < group.getRankings().size(); i++) {
                Ranking ranking = group.getRankings().get(i);
                // Each bind builds a new row holder for every ranking; rows are not recycled
                // across binds.
                RankingsViewHolder rankingViewHolder = new RankingsViewHolder(teamsList);
                rankingViewHolder.bindRanking(ranking, i);
                teamsList.addView(rankingViewHolder.itemView);
            }

            // Spacing is shown below every card except the last. With 3 groups, position 1 gives 3
            // - 1 = 2 > 1, so it is visible; position 2 gives 1, so it is gone. The count is read
            // at bind time, so a card already bound as last keeps that state until it is bound
            // again.
            if (RankingsGroupAdapter.this.getItemCount() - position > 1) {
                spacingContainer.setVisibility(View.VISIBLE);
            } else {
                spacingContainer.setVisibility(View.GONE);
            }
        }
    }

    public class RankingsViewHolder extends BaseViewHolder<Ranking> {

        private TextView teamName;
        private FrameLayout positionContainer;
        private TextView positionText;
        private ImageView teamIcon;
        private TextView teamNameLabel;
        private TextView gamesPlayedText;
        private TextView winsText;
        private TextView drawsText;
        private TextView lossesText;
        private TextView pointsText;
        private View contentContainer;

        public RankingsViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.view_guiamf_ranking_list_detailed_row);
        }

        @Override
        public void setupViews() {
            teamName = itemView.findViewById(R.id.view_livegame_ranking_row_name);
            positionContainer = itemView.findViewById(R.id.view_livegame_ranking_row_position_container);
            positionText = itemView.findViewById(R.id.view_livegame_ranking_row_position);
            teamIcon = itemView.findViewById(R.id.view_livegame_ranking_row_icon);
            // This looks up the same id as teamName, so both fields refer to the same TextView.
            teamNameLabel = itemView.findViewById(R.id.view_livegame_ranking_row_name);
            gamesPlayedText = itemView.findViewById(R.id.view_livegame_ranking_row_jj);
            winsText = itemView.findViewById(R.id.view_livegame_ranking_row_v);
            drawsText = itemView.findViewById(R.id.view_livegame_ranking_row_e);
            lossesText = itemView.findViewById(R.id.view_livegame_ranking_row_d);
            pointsText = itemView.findViewById(R.id.view_livegame_ranking_row_points);
            contentContainer = itemView.findViewById(R.id.view_livegame_ranking_row_content_container);
        }

        public void bindRanking(Ranking ranking, int position) {
            super.setItemAndPosition(ranking, position);

            // A ranking without a team clears the name instead of leaving text from a recycled
            // row.
            teamName.setText(ranking.getTeam() != null ? ranking.getTeam().getNome() : null);
            positionText.setText(positionText.getResources().getString(R.string.ranking_position_format, ranking.getPosition()));

            // The image URL asks for the same pixel size that Picasso then resizes to, so the
            // downloaded image matches the icon slot.
            int imageSize = teamIcon.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);
            Picasso.get()
                    .load(APIUrls.getTeamImageUrl(imageSize, imageSize, ranking.getTeam()))
                    .resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size)
                    .centerInside()
                    .into(teamIcon);

            // The click listener is set again on every bind so it captures this row's ranking. A
            // null adapter listener makes taps do nothing.
            itemView.setOnClickListener((View v) -> {
                if (RankingsGroupAdapter.this.itemClickListener != null) {
                    RankingsGroupAdapter.this.itemClickListener.onItemClick(ranking);
                }
            });

            // Without a team this is skipped; the shared view was already cleared above.
            if (ranking.getTeam() != null) {
                teamNameLabel.setText(ranking.getTeam().getNome());
            }

            // The counts are turned into strings first, because setText with an int treats it as a
            // string resource id.
            gamesPlayedText.setText(String.valueOf(ranking.getGamesPlayed()));

            winsText.setText(String.valueOf(ranking.getWins()));

            drawsText.setText(String.valueOf(ranking.getDraws()));

            lossesText.setText(String.valueOf(ranking.getLosses()));

            pointsText.setText(String.valueOf(ranking.getPoints()));
        }
    }
}
