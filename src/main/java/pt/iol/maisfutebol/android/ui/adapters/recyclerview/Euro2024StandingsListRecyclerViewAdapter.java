/*
 * Shows group standings as one flat list in which a header row comes before each group's team
 * rows. addStandings walks the caller's standings, inserts a header item before every block of
 * four, numbers the teams 1 to 4 and stamps each item with its view type, which getItemViewType
 * reads back and onCreateViewHolder maps to a holder. Row colours come from the list position
 * modulo 5, matching one header followed by four teams. Team-row clicks go through clickForwarder
 * to whatever itemClickListener is set at that moment.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class Euro2024StandingsListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Mixes header and team StandingsElemDTO entries in display order; every element must be a
     * StandingsElemDTO.
     */
    public List items;
    public OnClickListener itemClickListener;

    public Euro2024StandingsListRecyclerViewAdapter() {
        items = new ArrayList<>();
    }

    /**
     * The RecyclerView is not notified here; a notify call is needed before the change shows.
     */
    public void clear() {
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        StandingsElemDTO item = (StandingsElemDTO)items.get(position);

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).bind(item, position);
        }
        else if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = ((ItemViewHolder)holder);
            ((ItemViewHolder)holder).bind(item, position);

            // colorize background
            switch (position % 5) {
                case 1:
                case 2:
                    viewHolder.positionContainer
                            .setBackgroundResource(R.color.guiamf_ranking_header_label_champions_league_groups);
                    break;
                default:
                    viewHolder.positionContainer
                            .setBackgroundResource(R.color.transparent);
                    break;
            }

            // colorize row background
            switch (position % 5) {
                default:
                    viewHolder.setRowBackground(R.color.white);
                    break;
                case 2:
                case 4:
                    viewHolder.setRowBackground(R.color.gray_standings);
                    break;
            }

        }
        else {
            throw new RuntimeException("Invalid viewType!");
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the one stamped by addStandings: 1 for headers, 0 for teams.
        return ((StandingsElemDTO)items.get(position)).getItemType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (i) {
            case ItemViewHolder.ITEM_VIEW_TYPE:
                return new ItemViewHolder(viewGroup, clickForwarder);
            case HeaderViewHolder.HEADER_VIEW_TYPE:
                return new HeaderViewHolder(viewGroup);
        }

        throw new RuntimeException("Invalid viewType!");
    }

    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Appends to the current items without notifying the view, and changes the passed DTOs' type
     * and position. Headers are placed by count, not by comparing groups, so each group's four
     * teams must come together. For example, 8 standings give header, 1, 2, 3, 4, header, 1, 2, 3,
     * 4, which is 10 items. The count restarts at 0 on each call.
     */
    public void addStandings(List standings) {
        int position = 0;
        StandingsElemDTO item;
        for (StandingsElemDTO stand : (List<StandingsElemDTO>)standings) {
            if (position == 0) {
                // The header takes its group from the first team of the block; the value 1 is
                // passed as given.
                this.items.add(new StandingsElemDTO(HeaderViewHolder.HEADER_VIEW_TYPE, 1, stand.getGroup()));
            }

            stand.setItemType(ItemViewHolder.ITEM_VIEW_TYPE);
            stand.setPosicao(++position);
            item = stand;
            this.items.add(item);
            // After the fourth team the count goes back to 0, so the next team gets a new header.
            if (position > 3) {
                position = 0;
            }
        }
    }

    public static class ItemViewHolder extends BaseViewHolder<StandingsElemDTO> {

        public static final int ITEM_VIEW_TYPE = 0;
        public LinearLayout container;
        public FrameLayout positionContainer;
        public TextView positionText;
        public FrameLayout iconContainer;
        public ImageView icon;
        public FrameLayout nameContainer;
        public TextView nameText;
        public TextView gamesText;
        public TextView winsText;
        public TextView drawsText;
        public TextView lossesText;
        public TextView pointsText;
        public LinearLayout contentContainer;

        public OnClickListener clickListener;

        public ItemViewHolder(ViewGroup viewGroup, OnClickListener clickListener) {
            super(viewGroup, R.layout.view_iguia_standings_list_detailed_row);

            this.clickListener = clickListener;
        }

        @Override
        public void setupViews() {
            container = itemView.findViewById(R.id.view_livegame_ranking_row_container);
            positionContainer = itemView.findViewById(R.id.view_livegame_ranking_row_position_container);
            positionText = itemView.findViewById(R.id.view_livegame_ranking_row_position);
            iconContainer = itemView.findViewById(R.id.view_livegame_ranking_row_icon_container);
            icon = itemView.findViewById(R.id.view_livegame_ranking_row_icon);
            nameContainer = itemView.findViewById(R.id.view_livegame_ranking_row_name_container);
            nameText = itemView.findViewById(R.id.view_livegame_ranking_row_name);
            gamesText = itemView.findViewById(R.id.view_livegame_ranking_row_jj);
            winsText = itemView.findViewById(R.id.view_livegame_ranking_row_v);
            drawsText = itemView.findViewById(R.id.view_livegame_ranking_row_e);
            lossesText = itemView.findViewById(R.id.view_livegame_ranking_row_d);
            pointsText = itemView.findViewById(R.id.view_livegame_ranking_row_points);
            contentContainer = itemView.findViewById(R.id.view_livegame_ranking_row_content_container);
        }

        /**
         * The position argument is unused; only the DTO's own data drives this row.
         */
        public void bind(final StandingsElemDTO standings, final int position) {
            super.setItem(standings);

            positionText.setText(positionText.getResources().getString(
                    R.string.ranking_position_format, standings.getPosicao()));

            // The flag URL is built only when team, country and country code are all present.
            String leftIconUrl = "";
            if(standings.getEquipa() != null && standings.getEquipa().getCountry() != null &&
                    standings.getEquipa().getCountry().getCodigoPais() != null) {
                leftIconUrl = "https://media.example/img/flags/round/" + standings.getEquipa().getCountry().getCodigoPais() + ".png";
            }

            // The flag loads only when a country code exists; otherwise icon is cleared.
            if (!leftIconUrl.isEmpty()) {
                Picasso.get().load(leftIconUrl)
                        .resizeDimen(R.dimen.view_livegame_game_row_image_size,
                                R.dimen.view_livegame_game_row_image_size)
                        .centerInside()
                        .into(icon);
            } else {
                // Cancelling the request stops an earlier load from filling a recycled row with
                // another team's flag.
                Picasso.get().cancelRequest(icon);
                icon.setImageDrawable(null);
            }

            // clickListener is the adapter's forwarder when built by onCreateViewHolder, so
            // calling it without a null check is fine there.
            iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onStandingClick(standings);
                }
            });

            // Without a team, the name is cleared and its click handler removed.
            if(standings.getEquipa() != null) {
                nameText.setText(standings.getEquipa().getNome());
                nameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onStandingClick(standings);
                    }
                });
            } else {
                nameText.setText("");
                nameContainer.setOnClickListener(null);
            }

            gamesText.setText(String.valueOf(standings.getJogosEfectuados()));
            winsText.setText(String.valueOf(standings.getVitorias()));
            drawsText.setText(String.valueOf(standings.getEmpates()));
            lossesText.setText(String.valueOf(standings.getDerrotas()));
            pointsText.setText(String.valueOf(standings.getPontos()));
        }

        /**
         * Takes a colour resource id and applies it to the whole row.
         */
        public void setRowBackground(int resId) {
            container.setBackgroundResource(resId);
        }
    }

    public static class HeaderViewHolder extends BaseViewHolder<StandingsElemDTO> {

        public static final int HEADER_VIEW_TYPE = 1;
        public RelativeLayout container;
        public TextView positionText;

        public HeaderViewHolder(ViewGroup viewGroup) {
            super(viewGroup, R.layout.view_euro2024_standings_list_detailed_header);
        }

        @Override
        public void setupViews() {
            container = itemView.findViewById(R.id.view_iguia_standings_header_layout);
            positionText = itemView.findViewById(R.id.view_livegame_ranking_header_position);
        }

        public void bind(final StandingsElemDTO standings, final int position) {
            super.setItem(standings);

            // The label changes only when both the group and its name are present; the name is
            // upper-cased.
            if (standings.getGroup() != null) {
                if (standings.getGroup().getNome() != null) {
                    positionText.setText(standings.getGroup().getNome().toUpperCase());
                }
            }

            // apply top padding
            if (position != 0) {
                container.setPadding(0, 50, 0, 0);
            } else {
                container.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when a view is clicked.
     */
    public interface OnClickListener {
        void onStandingClick(StandingsElemDTO standings);
    }

    /**
     * Drops the click when no itemClickListener is set.
     */
    public final OnClickListener clickForwarder = new OnClickListener() {
        @Override
        public void onStandingClick(StandingsElemDTO standings) {
            if (itemClickListener != null) {
                itemClickListener.onStandingClick(standings);
            }
        }
    };
}
