/*
 * Lists rounds or phases by display name and highlights one as selected with full opacity while
 * dimming the rest. The first item flagged as current (isAtual) starts out selected, or none (-1)
 * if no item is flagged. A tap or selectPosition moves the selection and redraws the old and new
 * rows, but only a tap notifies the OnItemClickListener.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.CombinedRoundOrPhaseDTO;

public class RoundsAdapter  extends RecyclerView.Adapter<RoundsAdapter.RoundViewHolder> {
    private List<pt.iol.maisfutebol.android.network.models.responses.iguia.CombinedRoundOrPhaseDTO> rounds;
    private int selectedPosition = -1;
    private RoundsAdapter.OnItemClickListener itemClickListener;

    public RoundsAdapter(List<CombinedRoundOrPhaseDTO> rounds, OnItemClickListener itemClickListener) {
        this.rounds = rounds;
        this.itemClickListener = itemClickListener;
        // The constructor reads rounds without a null check, so it needs a list even though
        // getItemCount allows null.
        for(int i = 0; i<rounds.size(); i++){
            CombinedRoundOrPhaseDTO round = rounds.get(i);
            if(round.isAtual()){
                selectedPosition = i;
                break;
            }
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public RoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_title_view, parent, false);
        return new RoundViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RoundViewHolder holder, int position) {
        CombinedRoundOrPhaseDTO round = rounds.get(position);

        holder.nameTitle.setText(round.getDisplayName());
        // The selected row is drawn at full alpha and every other row at half.
        holder.nameTitle.setAlpha(position == selectedPosition ? 1 : 0.5f);

        holder.itemView.setOnClickListener(v -> {
            int oldSelected = selectedPosition;
            // getAdapterPosition gives the holder's current position, which can differ from the
            // position captured when this listener was set.
            selectedPosition = holder.getAdapterPosition();
            notifyItemChanged(oldSelected);
            notifyItemChanged(selectedPosition);
            // The listener is called without a null check, so one must be supplied.
            itemClickListener.onItemClick(round);
        });
    }

    @Override
    public int getItemCount() {
        return rounds != null ? rounds.size() : 0;
    }

    /**
     * Out-of-range positions are ignored. This changes only the highlight and does not call the
     * click listener.
     */
    public void selectPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            int oldSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldSelected);
            notifyItemChanged(selectedPosition);
        }
    }

    public static class RoundViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTitle;

        public RoundViewHolder(View itemView) {
            super(itemView);
            this.nameTitle = itemView.findViewById(R.id.name_title);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(pt.iol.maisfutebol.android.network.models.responses.iguia.CombinedRoundOrPhaseDTO round);
    }
}
