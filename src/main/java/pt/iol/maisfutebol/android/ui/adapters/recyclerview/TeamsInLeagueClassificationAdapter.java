/*
 * Shows teams from a list of rankings as an icon plus name, with the selected team at full opacity
 * and the others dimmed. Nothing is selected (-1) until a row is tapped or setSelectedPosition is
 * called. A tap redraws the previous and new selection and then passes that row's ranking to the
 * OnItemClickListener.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.network.client.APIUrls;

public class TeamsInLeagueClassificationAdapter extends RecyclerView.Adapter<TeamsInLeagueClassificationAdapter.TeamsInLeagueClassificationViewHolder> {
    private List<Ranking> teams;
    private int selectedPosition = -1;
    private OnItemClickListener itemClickListener;

    public TeamsInLeagueClassificationAdapter(List<Ranking> teamsList, OnItemClickListener itemClickListener) {
        this.teams = teamsList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TeamsInLeagueClassificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guia_team_flag_view, parent,false);
        TeamsInLeagueClassificationViewHolder holder = new TeamsInLeagueClassificationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeamsInLeagueClassificationViewHolder holder, int position) {
        Ranking team = teams.get(position);
        int imageSize = holder.flagIcon.getResources().getDimensionPixelSize(R.dimen.view_livegame_game_row_image_size);

        Picasso.get()
                .load(APIUrls.getTeamImageUrl(imageSize, imageSize, team.getTeam()))
                .resizeDimen(R.dimen.view_livegame_game_row_image_size, R.dimen.view_livegame_game_row_image_size)
                .centerInside()
                .into(holder.flagIcon);

        // Each ranking must have a team here, since its name is read without a null check.
        holder.flagName.setText(team.getTeam().getNome());

        // Both icon and name take the same alpha, 1 for the selected row and 0.5 for all others.
        if(position == selectedPosition){
            holder.flagIcon.setAlpha(1f);
            holder.flagName.setAlpha(1f);
        }else {
            holder.flagIcon.setAlpha(0.5f);
            holder.flagName.setAlpha(0.5f);
        }

        holder.itemView.setOnClickListener(v -> {
            int oldSelected = selectedPosition;
            // The holder's current adapter position is used rather than the bound position, which
            // may be out of date by the time of the tap.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(oldSelected);
            notifyItemChanged(selectedPosition);
            // The listener is called unconditionally, so it must not be null.
            itemClickListener.onItemClick(team);
        });
    }

    @Override
    public int getItemCount() {
        return teams!=null ? teams.size() : 0;
    }

    /**
     * Only stores the index without notifying, so rows already on screen keep their alpha until
     * they are bound again or the caller refreshes the adapter.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class TeamsInLeagueClassificationViewHolder extends RecyclerView.ViewHolder {
        private ImageView flagIcon;
        private TextView flagName;

        public TeamsInLeagueClassificationViewHolder(View itemView) {
            super(itemView);

            flagIcon = itemView.findViewById(R.id.flag_icon);
            flagName = itemView.findViewById(R.id.flag_name);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(Ranking rankingDTO);
    }
}
