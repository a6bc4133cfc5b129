/*
 * Shows a league table with one row per team, sorted by a SortedList whose callback gets this
 * adapter, followed by an optional legend row built from RankingLabel entries. Positions below
 * items.size() are team rows and the next position is the legend, which exists only when labels
 * are set and the table has rows. Each row gets a colour for its position from
 * RankingLabel.getColor, a bold name for the two live-game teams, and a tap handler that pushes
 * the team stats screen onto MainActivity. addItems and setLabels are the update paths, and each
 * keeps the legend row's notifications in step.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.ranking.RankingLabel;
import pt.iol.maisfutebol.android.network.client.APIUrls;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;
import pt.iol.maisfutebol.android.network.models.utils.RankingElemSortedListAdapterCallback;
import pt.iol.maisfutebol.android.ui.activities.MainActivity;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.fragments.main.iguia.GuiaTeamLeagueStatsFragment;

public class LiveGameRankingListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * These types are chosen by position in getItemViewType, not by anything stored in the data.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_LABELS = 1;

    /**
     * This callback gets the adapter, so the ranking rows from addItems are reported to the
     * RecyclerView without an explicit notify.
     */
    public SortedList items = new SortedList<>(RankingElemDTO.class, new RankingElemSortedListAdapterCallback(this));

    /**
     * When it is null, or either side is missing, no team name is drawn in bold.
     */
    public LiveGameElemDTO liveGame = null;
    /**
     * May be replaced with null through setLabels; hasLabels treats null the same as empty.
     */
    public List<RankingLabel> labels = new ArrayList<>();

    public FragmentActivity activity;

    public LiveGameRankingListRecyclerViewAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public LiveGameRankingListRecyclerViewAdapter(LiveGameElemDTO liveGame, FragmentActivity activity) {
        this.liveGame = liveGame;
        this.activity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default case is unreachable, because getItemViewType only returns these two types.
        switch (viewType) {
            case TYPE_ITEM:
                return new ItemViewHolder(parent);
            case TYPE_LABELS:
                return new LabelsViewHolder(parent);
            default:
                throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // items is a raw SortedList, so the element has to be cast.
            RankingElemDTO item = (RankingElemDTO) items.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            itemViewHolder.setItem(item);

            // The label list, the row index and the row count decide the colour. The value is
            // passed to setBackgroundResource, so it is a colour resource id.
            int color = RankingLabel.getColor(labels, position, items.size());
            itemViewHolder.setPositionBackground(color);

            // Compares getTeamId on both sides of the live game; a row with no team is never bold.
            boolean isSelectedTeam = (liveGame != null && liveGame.getEquipaA() != null && liveGame.getEquipaB() != null && item.getEquipa() != null) && (liveGame.getEquipaA().getTeamId() == item.getEquipa().getTeamId() || liveGame.getEquipaB().getTeamId() == item.getEquipa().getTeamId());
            itemViewHolder.setBoldName(isSelectedTeam);
        } else if (holder instanceof LabelsViewHolder) {
            LabelsViewHolder labelsViewHolder = (LabelsViewHolder) holder;
            labelsViewHolder.setItem(labels);
        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 18 teams and labels set, positions 0 to 17 are team rows and position 18
        // is the legend.
        if (position < items.size()) {
            return TYPE_ITEM;
        } else {
            return TYPE_LABELS;
        }
    }

    @Override
    public int getItemCount() {
        // one extra row for the labels legend, shown after the ranking rows
        return items.size() + (hasLabels() ? 1 : 0);
    }

    /**
     * A full refresh is used because the new labels can add or remove the legend row and change
     * the colour of every team row.
     */
    public void setLabels(List<RankingLabel> labels) {
        this.labels = labels;
        this.notifyDataSetChanged();
    }

    public final boolean hasLabels() {
        // Requires at least one team row, so an empty table shows no legend, even when labels are
        // set.
        return labels != null && !labels.isEmpty() && items.size() > 0;
    }

    /**
     * hadLabels is read before addAll, because adding the first rows is what makes the legend
     * appear. Example: labels set and the table empty; adding 18 rows makes the callback report
     * positions 0 to 17, and this reports the legend at 18.
     */
    public void addItems(List<RankingElemDTO> items) {
        boolean hadLabels = hasLabels();
        this.items.addAll(items);
        // The callback reports the ranking rows only; the legend row comes with the first of them.
        if (!hadLabels && hasLabels()) {
            notifyItemInserted(this.items.size());
        }
    }

    /**
     * Like the group adapter's version, the bundle is filled before the host is checked; a missing
     * season or competition throws, and a host that is not a MainActivity drops the fragment.
     */
    private void openTeamStats(RankingElemDTO team) {
        GuiaTeamLeagueStatsFragment fragment = new GuiaTeamLeagueStatsFragment();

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

    public class ItemViewHolder extends BaseViewHolder<RankingElemDTO> {

        public FrameLayout positionContainer;
        public TextView positionView;
        public LinearLayout teamContainer;
        public ImageView iconView;
        public TextView nameView;
        public TextView gamesView;
        public TextView winsView;
        public TextView drawsView;
        public TextView lossesView;
        public TextView pointsView;

        public ItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.view_livegame_ranking_list_detailed_row);
        }

        @Override
        public void setupViews() {
            positionContainer = (FrameLayout) itemView.findViewById(R.id.view_livegame_ranking_row_position_container);
            positionView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_position);
            iconView = (ImageView) itemView.findViewById(R.id.view_livegame_ranking_row_icon);
            nameView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_name);
            gamesView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_jj);
            winsView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_v);
            drawsView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_e);
            lossesView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_d);
            pointsView = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_points);
            teamContainer = (LinearLayout) itemView.findViewById(R.id.team_ranking_container);
        }

        @Override
        public void setItem(final RankingElemDTO item) {
            super.setItem(item);

            // The position number is placed into the ranking_position_format string resource.
            positionView.setText(positionView.getResources().getString(R.string.ranking_position_format, item.getPosicao()));

            // Only the team area takes taps; the position and stats cells do not.
            teamContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTeamStats(item);
                }
            });

            // The pixel size goes into the image URL, while the loaded image is scaled with
            // resizeDimen.
            int w = iconView.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);
            if(item.getEquipa() != null && item.getEquipa().getId() == 1001123){
                // this team's logo is bundled with the app
                Picasso.get().load(R.drawable.avs_logo).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(iconView);
            } else {
                Picasso.get().load(APIUrls.getTeamImageUrl(w, w, item.getEquipa())).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(iconView);
            }
            if (item.getEquipa() != null) {
                nameView.setText(item.getEquipa().getNome());
            }
            gamesView.setText(String.valueOf(item.getJogosEfectuados()));
            winsView.setText(String.valueOf(item.getVitorias()));
            drawsView.setText(String.valueOf(item.getEmpates()));
            lossesView.setText(String.valueOf(item.getDerrotas()));
            pointsView.setText(String.valueOf(item.getPontos()));
        }

        /**
         * Both branches set the typeface because holders are recycled; a bold name left from an
         * earlier bind would otherwise remain.
         */
        public void setBoldName(boolean bold) {
            if (bold) {
                nameView.setTypeface(null, Typeface.BOLD);
            } else {
                nameView.setTypeface(null, Typeface.NORMAL);
            }
        }

        /**
         * Expects a resource id such as the one from RankingLabel.getColor, not an ARGB value.
         */
        public void setPositionBackground(int color) {
            positionContainer.setBackgroundResource(color);
        }
    }

    /**
     * Built around a LinearLayout created in code rather than an inflated layout, and static
     * because it uses nothing from the adapter.
     */
    public static class LabelsViewHolder extends BaseViewHolder<List<RankingLabel>> {
        public LabelsViewHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
        }

        /**
         * Inflated with attachToRoot false so that layout params come from the parent; the caller
         * adds the view itself.
         */
        public static View inflateLabel(ViewGroup parent, RankingLabel label) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View labelView = inflater.inflate(R.layout.view_ranking_label_row, parent, false);

            ImageView color = (ImageView) labelView.findViewById(R.id.view_ranking_label_row_color);
            TextView text = (TextView) labelView.findViewById(R.id.view_ranking_label_row_text);

            color.setImageResource(label.getColorResId());
            text.setText(label.getTitle());

            return labelView;
        }

        @Override
        public void setupViews() {
            LinearLayout labelsLayout = (LinearLayout) itemView;
            labelsLayout.setOrientation(LinearLayout.VERTICAL);
            // Converts 16dp to pixels; at a density of 2.0 that is 32px, applied to the top and
            // bottom only, keeping the side padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, itemView.getResources().getDisplayMetrics());
            labelsLayout.setPadding(labelsLayout.getPaddingLeft(), padding, labelsLayout.getPaddingRight(), padding);
        }

        @Override
        public void setItem(List<RankingLabel> labels) {
            super.setItem(labels);

            LinearLayout labelsLayout = (LinearLayout) itemView;
            // The same holder can be rebound, so the earlier label rows are removed before the
            // current ones are inflated.
            labelsLayout.removeAllViews();

            for (RankingLabel label : labels) {
                labelsLayout.addView(inflateLabel(labelsLayout, label));
            }
        }
    }
}
