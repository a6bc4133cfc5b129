/*
 * Shows a list of country flags with names, where at most one can be selected. selectedPosition is
 * -1 when none is chosen; the selected row is drawn fully opaque and the others at half alpha. A
 * tap or a call to selectPosition moves the selection and refreshes the old and new rows so both
 * redraw. A tap also reports the Country to the listener.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.Country;

public class FlagsAdapter extends RecyclerView.Adapter<FlagsAdapter.FlagViewHolder> {

    /**
     * Kept as given, not copied; every element must be a Country.
     */
    public List flags;
    public int selectedPosition = -1;
    public FlagsAdapter.OnItemClickListener itemClickListener;

    public FlagsAdapter(List flags, FlagsAdapter.OnItemClickListener clickListener) {
        this.flags = flags;
        this.itemClickListener = clickListener;
    }

    public FlagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.flag_view, parent, false);
        return new FlagViewHolder(view);
    }

    public void onBindViewHolder(final FlagViewHolder holder, int position) {
        // Load the flag data
        final Country flag = (Country) flags.get(position);
        // Glide loads the flag image asynchronously from its URL.
        Glide.with(holder.flagIcon.getContext()).load(flag.getImagemUrl()).into(holder.flagIcon);
        holder.flagName.setText(flag.getNome());

        if(position == selectedPosition) {
            holder.flagIcon.setAlpha(1f);
            holder.flagName.setAlpha(1f);
        }
        else {
            holder.flagIcon.setAlpha(0.5f);
            holder.flagName.setAlpha(0.5f);
        }


        // Handle flag click events
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldPosition = selectedPosition;
                // The position is read at click time, so it stays correct even if the row has
                // moved since it was bound. itemClickListener must not be null.
                selectedPosition = holder.getAdapterPosition();
                FlagsAdapter.this.notifyItemChanged(oldPosition);
                notifyItemChanged(selectedPosition);
                itemClickListener.onFlagClick(flag);
            }
        });
    }

    public int getItemCount() {
        return flags.size();
    }

    public int getSelectedPosition()  {
        return selectedPosition;
    }

    /**
     * Unlike a tap, this does not call the listener; the old row is refreshed only when something
     * was selected before.
     */
    public void selectPosition(int selectedPosition) {
        // Both the old and new positions are refreshed here.
        int oldPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        notifyItemChanged(selectedPosition);
    }
    public static class FlagViewHolder extends RecyclerView.ViewHolder {
        public ImageView flagIcon;
        public TextView flagName;

        public FlagViewHolder(View itemView) {
            super(itemView);

            flagIcon = itemView.findViewById(R.id.flag_icon);
            flagName = itemView.findViewById(R.id.flag_name);
        }
    }

    public interface OnItemClickListener {
        void onFlagClick(Country flag);
    }
}
