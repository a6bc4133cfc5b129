/*
 * Shows a league standings table, one row per team, in the order set by the sorted list's
 * callback. Rows are added through addItems, and the SortedList callback, which holds this
 * adapter, decides where each row goes. onBindViewHolder fills each row through
 * ItemViewHolder.bind. It then colours the position cell by the row's index: the first four places
 * and the last three places each get a zone colour. Even and odd rows are also striped. A tap on a
 * team's logo or name calls the holder's listener, the adapter's forwarding listener, which passes
 * the team to whatever listener setOnItemClickListener last set.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.squareup.picasso.Picasso;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.network.models.utils.StandingsElemSortedListAdapterCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class IGuiaStandingsListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Rows in the order chosen by StandingsElemSortedListAdapterCallback. The index used for zone
     * colours and stripes is the index in this sorted order, not a field of the item.
     */
    private SortedList<StandingsElemDTO> items;
    private OnClickListener onItemClickListener;
    /**
     * The same instance is given to every holder at creation. It reads onItemClickListener only at
     * click time, so a listener set or replaced later still reaches rows that already exist. When
     * no listener is set, taps are ignored.
     */
    private final OnClickListener adapterClickListener = new OnClickListener() {
        @Override
        public void onItemClick(StandingsElemDTO standingsElemDTO) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(standingsElemDTO);
            }
        }
    };


    public IGuiaStandingsListRecyclerViewAdapter() {
        items = new SortedList<>(StandingsElemDTO.class, new StandingsElemSortedListAdapterCallback(this));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType always returns 0, so this is the only kind of row. Any other type
        // throws.
        switch (viewType) {
            case 0:
                return new ItemViewHolder(parent, adapterClickListener);
            default:
                throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            StandingsElemDTO gameListElemDTO = items.get(position);
            ((ItemViewHolder) holder).bind(gameListElemDTO);

            // The first matching branch wins. With 18 rows, indices 0 to 3 get the four
            // qualification colours, 15 gets playoff, 16 and 17 get demotion, and the rest are
            // transparent. With 5 rows, index 2 is also size minus 3 and index 3 is size minus 2,
            // but they keep the qualification colours because those checks come first.
            if (position == 0) {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.guiamf_ranking_header_label_champions_league_groups);

            } else if (position == 1) {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.guiamf_ranking_header_label_champions_league_3rd_qualification);

            } else if (position == 2) {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.guiamf_ranking_header_label_europe_league_2nd_qualification);

            } else if (position == 3) {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.guiamf_ranking_header_label_conference_league_2nd_qualification);

            } else if (position == items.size() - 3) {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.guiamf_ranking_header_label_playoff);

            } else if (position == items.size() - 1 || position==items.size()-2) {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.guiamf_ranking_header_label_demotion);

            } else {
                ((ItemViewHolder) holder).getPositionContainer().setBackgroundResource(R.color.transparent);

            }
            // Indices start at 0, so the first row is gray, the second white, and so on. Every
            // bind sets the colour again, so a recycled row never keeps a stale stripe.
            if (position % 2 == 0) {
                ((ItemViewHolder) holder).setRowBackgroundColor(R.color.gray_standings);
            } else {
                ((ItemViewHolder) holder).setRowBackgroundColor(R.color.white);
            }
        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        return size;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(StandingsElemDTO item);
    }

    /**
     * Adds to the rows already held. SortedList places each item by the callback's ordering, so
     * the order of the argument list does not matter.
     */
    public void addItems(List<StandingsElemDTO> items) {
        this.items.addAll(items);
    }

    //
    // ItemViewHolder
    //
    public static class ItemViewHolder extends BaseViewHolder<StandingsElemDTO> {

        private TextView positionText;
        private ImageView icon;
        private TextView nameText;
        private TextView gamesPlayedText;
        private TextView winsText;
        private TextView drawsText;
        private TextView defeatsText;
        private TextView pointsText;
        private LinearLayout rowContainer;
        private LinearLayout contentContainer;
        /**
         * Exposed through getPositionContainer so the adapter can colour the rank zone after bind.
         * rowContainer takes the stripe colour through setRowBackgroundColor.
         */
        private FrameLayout positionContainer;
        private FrameLayout iconContainer;
        private FrameLayout nameContainer;

        private OnClickListener clickListener;


        /**
         * clickListener is the adapter's forwarding listener, the same object for every row.
         */
        public ItemViewHolder(ViewGroup parent, OnClickListener clickListener) {
            super(parent, R.layout.view_iguia_standings_list_detailed_row);
            this.clickListener = clickListener;
        }


        @Override
        public void setupViews() {
            // Looks up the row's child views by id. bind and the colour setters use these fields,
            // so they must be found before any of them run.
            rowContainer = (LinearLayout) itemView.findViewById(R.id.view_livegame_ranking_row_container);

            positionContainer = (FrameLayout) itemView.findViewById(R.id.view_livegame_ranking_row_position_container);
            positionText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_position);

            iconContainer = (FrameLayout) itemView.findViewById(R.id.view_livegame_ranking_row_icon_container);
            icon = (ImageView) itemView.findViewById(R.id.view_livegame_ranking_row_icon);

            nameContainer = (FrameLayout) itemView.findViewById(R.id.view_livegame_ranking_row_name_container);
            nameText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_name);

            gamesPlayedText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_jj);
            winsText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_v);
            drawsText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_e);
            defeatsText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_d);
            pointsText = (TextView) itemView.findViewById(R.id.view_livegame_ranking_row_points);
            contentContainer = (LinearLayout) itemView.findViewById(R.id.view_livegame_ranking_row_content_container);
        }

        @Override
        public void bind(final StandingsElemDTO standingsElemDTO) {
            super.bind(standingsElemDTO);
            // The position is inserted into the ranking_position_format string resource rather
            // than shown as a bare number.
            positionText.setText(positionText.getResources().getString(R.string.ranking_position_format, standingsElemDTO.getPosicao()));

            // Team id 1001123 always gets the bundled avs_logo drawable, even when a logo URL is
            // present. Other teams load their URL only when the team is present and the URL is
            // non-null and non-empty.
            if (standingsElemDTO.getEquipa() != null && standingsElemDTO.getEquipa().getId() == 1001123) {
                Picasso.get().load(R.drawable.avs_logo).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(icon);
            } else if (standingsElemDTO.getEquipa() != null && standingsElemDTO.getLogoUrl() != null && !standingsElemDTO.getLogoUrl().isEmpty()) {
                Picasso.get().load(standingsElemDTO.getLogoUrl()).resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size).centerInside().into(icon);
            } else {
                // Holders are recycled, so a load started for an earlier team could still arrive
                // here. Cancelling it and clearing the drawable keeps a row without a logo blank.
                Picasso.get().cancelRequest(icon);
                icon.setImageDrawable(null);
            }
            // A new listener is made on each bind, capturing this row's item, so a recycled row
            // reports its current team, not the one it showed before.
            iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(standingsElemDTO);
                }
            });

            // A missing team leaves the name blank instead of keeping the text from a previous
            // bind.
            nameText.setText(standingsElemDTO.getEquipa() != null ? standingsElemDTO.getEquipa().getNome() : "");

            nameContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(standingsElemDTO);
                }
            });

            // The counts are numbers, so they go through String.valueOf. Passing an int straight
            // to setText would be read as a string resource id.
            gamesPlayedText.setText(String.valueOf(standingsElemDTO.getJogosEfectuados()));
            winsText.setText(String.valueOf(standingsElemDTO.getVitorias()));
            drawsText.setText(String.valueOf(standingsElemDTO.getEmpates()));
            defeatsText.setText(String.valueOf(standingsElemDTO.getDerrotas()));
            pointsText.setText(String.valueOf(standingsElemDTO.getPontos()));

        }

        /**
         * color is a resource id, applied with setBackgroundResource, not a packed colour value.
         */
        public void setRowBackgroundColor(int color) {
            rowContainer.setBackgroundResource(color);
        }

        public FrameLayout getPositionContainer() {
            return positionContainer;
        }
    }
}
