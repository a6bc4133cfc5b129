/*
 * Binds one ranking row per Ranking, showing the team's name, crest and position plus its games
 * played, wins, draws, losses and points. Each row is inflated from one layout, and its views are
 * looked up once in RankingsViewHolder. onBindViewHolder fills them and attaches a click that
 * reports the ranking to OnItemClickListener.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIUrls;

public class RankingsAdapter extends RecyclerView.Adapter<RankingsAdapter.RankingsViewHolder> {

    /**
     * Stored as passed in, not copied. getItemCount and onBindViewHolder read it directly, so
     * whoever changes this list must make a matching notify call.
     */
    private List<Ranking> rankings;
    private OnItemClickListener itemClickListener;

    public RankingsAdapter(List<Ranking> rankings, OnItemClickListener itemClickListener) {
        this.rankings = rankings;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RankingsAdapter.RankingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View simpleView = inflater.inflate(R.layout.view_guiamf_ranking_list_detailed_row, parent, false);

        return new RankingsViewHolder(simpleView);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingsAdapter.RankingsViewHolder holder, int position) {
        Ranking ranking = rankings.get(position);
        // A ranking without a team sets null text in nameView instead of failing.
        String name = ranking.getTeam() != null ? ranking.getTeam().getNome() : null;

        holder.nameView.setText(name);

        // ranking_position_format receives the position as its only argument.
        holder.positionView.setText(holder.positionView.getResources().getString(R.string.ranking_position_format, ranking.getPosition()));

        // The crest URL asks for the row's pixel size, and Picasso resizes to the same dimension,
        // centred inside without cropping.
        int size = holder.iconView.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);

        Picasso.get()
                .load(APIUrls.getTeamImageUrl(size, size, ranking.getTeam()))
                .resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size)
                .centerInside()
                .into(holder.iconView);

        // Set on every bind because recycled holders move between rankings. The lambda captures
        // this position's ranking, and a null itemClickListener makes the click do nothing.
        holder.itemView.setOnClickListener((view) -> {
            if (itemClickListener != null) {
                itemClickListener.onRankingClick(ranking);
            }
        });

        if (ranking.getTeam() != null) {
            holder.teamNameView.setText(ranking.getTeam().getNome());
        }
        // Counts go through String.valueOf because passing an int straight to setText would be
        // read as a string resource id.
        holder.gamesPlayedView.setText(String.valueOf(ranking.getGamesPlayed()));
        holder.winsView.setText(String.valueOf(ranking.getWins()));
        holder.drawsView.setText(String.valueOf(ranking.getDraws()));
        holder.lossesView.setText(String.valueOf(ranking.getLosses()));
        holder.pointsView.setText(String.valueOf(ranking.getPoints()));

    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    public static class RankingsViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private FrameLayout positionContainer;
        private TextView positionView;
        private ImageView iconView;
        private TextView teamNameView;
        private TextView gamesPlayedView;
        private TextView winsView;
        private TextView drawsView;
        private TextView lossesView;
        private TextView pointsView;
        private View contentContainer;

        /**
         * Views are found once here, so onBindViewHolder does no lookups while scrolling.
         */
        public RankingsViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.view_livegame_ranking_row_name);
            positionContainer = view.findViewById(R.id.view_livegame_ranking_row_position_container);
            positionView = view.findViewById(R.id.view_livegame_ranking_row_position);
            iconView = view.findViewById(R.id.view_livegame_ranking_row_icon);
            teamNameView = view.findViewById(R.id.view_livegame_ranking_row_name);
            gamesPlayedView = view.findViewById(R.id.view_livegame_ranking_row_jj);
            winsView = view.findViewById(R.id.view_livegame_ranking_row_v);
            drawsView = view.findViewById(R.id.view_livegame_ranking_row_e);
            lossesView = view.findViewById(R.id.view_livegame_ranking_row_d);
            pointsView = view.findViewById(R.id.view_livegame_ranking_row_points);
            contentContainer = view.findViewById(R.id.view_livegame_ranking_row_content_container);
        }
    }

    /**
     * Receives the Ranking of the tapped row.
     */
    public interface OnItemClickListener {
        void onRankingClick(Ranking ranking);
    }
}
