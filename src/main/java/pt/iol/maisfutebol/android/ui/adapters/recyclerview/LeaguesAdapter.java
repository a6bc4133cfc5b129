/*
 * Lists league names and keeps one row selected, drawn at full opacity while the other rows are at
 * half. selectedPosition starts at -1, meaning nothing is selected. A tap or setSelectedPosition
 * moves it and redraws the old and new rows, and a tap also passes the league to the listener
 * given in the constructor. The leagues list is stored as given.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.iguia.League;

public class LeaguesAdapter extends RecyclerView.Adapter<LeaguesAdapter.LeagueViewHolder> {
	public List<League> leagues;
	public OnItemClickListener itemClickListener;
	/**
	 * -1 means no row is selected, so every row is drawn at half alpha.
	 */
	public int selectedPosition = -1;

	public interface OnItemClickListener {
		void onLeagueClick(League league);
	}

	public LeaguesAdapter(List<League> leagues, OnItemClickListener itemClickListener) {
		this.leagues = leagues;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public LeagueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.name_title_view, parent, false);
		return new LeagueViewHolder(view);
	}

	@Override
	public void onBindViewHolder(LeagueViewHolder holder, int position) {
		League league = leagues.get(position);
		holder.nameView.setText(league.getName());

		// Set selected league to full alpha the other ones set to half alpha
		if (position == selectedPosition) {
			holder.nameView.setAlpha(1f);
		} else {
			holder.nameView.setAlpha(0.5f);
		}

		// Select the clicked league and notify the listener
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int previousPosition = selectedPosition;
				// Reads the holder's current adapter position instead of the bound position, which
				// can be stale after items move.
				selectedPosition = holder.getAdapterPosition();
				notifyItemChanged(previousPosition);
				notifyItemChanged(selectedPosition);
				itemClickListener.onLeagueClick(league);
			}
		});
	}

	@Override
	public int getItemCount() {
		return leagues.size();
	}

	public static class LeagueViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;

		public LeagueViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.name_title);
		}
	}

	/**
	 * Returns -1 while no league has been selected.
	 */
	public int getSelectedPositionValue(){
		return selectedPosition;
	}

	/**
	 * Both the previously selected row and the new position are redrawn here.
	 */
	public void setSelectedPosition(int pos){
		int previousPosition = selectedPosition;
		selectedPosition = pos;
		this.notifyItemChanged(previousPosition);
		this.notifyItemChanged(selectedPosition);
	}
}
