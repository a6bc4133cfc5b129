/*
 * Lists a player's statistics season by season, with a header row before each block of eight
 * seasons. addItems appends the seasons and the header markers to the items list. getItemViewType
 * treats id -1 as a header, and onCreateViewHolder and onBindViewHolder choose the holder from
 * that. Season rows alternate their background by their position in the whole list, headers
 * included.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SeasonElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class IGuiaPlayerSeasonListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Holds header markers and seasons in one list; each adapter position maps directly to one
     * entry.
     */
    public List<SeasonElemDTO> items = new ArrayList<>();

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 for a header, 1 for a season.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(parent);
            case 1:
                return new ItemViewHolder(parent);
            default:
                throw new RuntimeException("Invalid viewType!");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            SeasonElemDTO item = items.get(position);
            ((HeaderViewHolder)holder).bind(item);
        } else if (holder instanceof ItemViewHolder) {
            SeasonElemDTO item = items.get(position);
            ((ItemViewHolder)holder).bind(item);
            // The position includes header rows. With a header at 0, the first block starts on
            // white at position 1. The next header sits at 9, so the second block starts on grey
            // at position 10.
            if(position % 2 == 0) {
                ((ItemViewHolder) holder).setBackgroundRes(R.color.gray_calendar_odd);
            } else {
                ((ItemViewHolder) holder).setBackgroundRes(R.color.white);
            }
        } else {
            throw new RuntimeException("Invalid viewType!");
        }
    }

    /**
     * Appends without clearing the list. Because i restarts at 0 on each call, every call begins
     * with a header. For example, 10 seasons give a header, 8 seasons, a header, then 2 seasons.
     */
    public void addItems(List<SeasonElemDTO> items) {
        for(int i = 0; i < items.size(); i++) {
            // A header row (id -1) precedes every group of 8 seasons
            if(i % 8 == 0) {
                this.items.add(new SeasonElemDTO(-1));
            }
            this.items.add(items.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        SeasonElemDTO item = items.get(position);
        // The marker id -1 means a header. A real season whose id is -1 would also be drawn as a
        // header.
        if(item.getId() == -1) {
            return 0;
        }
        return 1;
    }

    public static class HeaderViewHolder extends BaseViewHolder<SeasonElemDTO> {

        public HeaderViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.view_iguia_player_season_list_header_row);
        }

        /**
         * The header layout has no data to bind, so no views are looked up.
         */
        @Override
        public void setupViews() {

        }

        @Override
        public void bind(@NonNull final SeasonElemDTO game) {
            super.bind(game);
        }
    }

    public static class ItemViewHolder extends BaseViewHolder<SeasonElemDTO> {

        public TextView leagueText;
        public TextView clubText;
        public TextView minutesText;
        public TextView starterText;
        public TextView subInText;
        public TextView subOutText;
        public TextView benchText;
        public TextView goalsText;
        public TextView yellowCardsText;
        public TextView doubleYellowCardsText;
        public TextView redCardsText;

        public LinearLayout backgroundView;

        public ItemViewHolder(@NonNull ViewGroup parent) {
            super(parent, R.layout.view_iguia_player_season_list_detailed_row);
        }

        @Override
        public void setupViews() {
            clubText = itemView.findViewById(R.id.view_player_club);
            leagueText = itemView.findViewById(R.id.view_player_season_league);
            minutesText = itemView.findViewById(R.id.view_player_minutes);
            starterText = itemView.findViewById(R.id.view_player_starter);
            subInText = itemView.findViewById(R.id.view_player_sub_in);
            subOutText = itemView.findViewById(R.id.view_player_sub_out);
            benchText = itemView.findViewById(R.id.view_player_bench);
            goalsText = itemView.findViewById(R.id.view_player_goals);
            yellowCardsText = itemView.findViewById(R.id.view_player_yellow_cards);
            doubleYellowCardsText = itemView.findViewById(R.id.view_player_double_yellow_cards);
            redCardsText = itemView.findViewById(R.id.view_player_red_cards);
            backgroundView = itemView.findViewById(R.id.backgroundView);
        }

        @Override
        public void bind(@NonNull final SeasonElemDTO game) {
            super.bind(game);
            // The league text is set only when both the season and the competition exist. It joins
            // the season name and the competition name with a space.
            if(game.getEpoca() != null) {
                if(game.getCompeticao() != null) {
                    leagueText.setText(game.getEpoca().getNome() + " " + game.getCompeticao().getNome());
                }
            }

            if(game.getPercurso() != null) {
                if(game.getPercurso().getTeam() != null) {
                    clubText.setText(game.getPercurso().getTeam().getNome());
                }
            }

            // Each count is turned into text by adding an empty string to it.
            starterText.setText(game.getParticipacoes() + "");
            subInText.setText(game.getEntradoDuranteJogo() + "");
            subOutText.setText(game.getSubstituidoDuranteJogo() + "");
            goalsText.setText(game.getGolos() + "");
            yellowCardsText.setText(game.getCartoesAmarelo() + "");
            doubleYellowCardsText.setText(game.getCartoesDuploAmarelo() + "");
            redCardsText.setText(game.getCartoesVermelho() + "");
            benchText.setText(game.getFicouNoBanco() + "");
            minutesText.setText(game.getMinutos() + "");
        }

        /**
         * onBindViewHolder calls this after bind to apply the alternating colour.
         */
        public void setBackgroundRes(int res) {
            backgroundView.setBackgroundResource(res);
        }
    }
}
