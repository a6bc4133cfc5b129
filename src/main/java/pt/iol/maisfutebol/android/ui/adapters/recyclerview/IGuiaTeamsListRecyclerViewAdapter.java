/*
 * Shows team logos as a tappable list in which one team is highlighted as active. setTeams copies
 * the given teams into items and marks each one active when its id equals the passed team's id;
 * setActiveTeam reapplies the same mark to the current items. Neither method notifies the
 * RecyclerView. Binding loads each logo with Picasso and draws active teams in colour on a blue
 * background, and the others in greyscale on a transparent one. Taps reach the listener set
 * through setClickListener by way of itemClickListener.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class IGuiaTeamsListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	public List<StandingsElemDTO> items = new ArrayList<>();

	public OnClickListener clickListener;

	/**
	 * With a null team no flag changes, so the previous active marks stay.
	 */
	public void setActiveTeam(StandingsElemDTO standingsElemDTO) {

		for (int i = 0; i < items.size(); i++) {
			StandingsElemDTO item = items.get(i);

			if (standingsElemDTO != null) {
				item.setActive(item.getId() == standingsElemDTO.getId());
			}

		}
	}

	/**
	 * Shared by all holders and reads clickListener at tap time, so a listener set later still
	 * gets taps; with none set, the tap is dropped.
	 */
	public final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onTeamClick(final StandingsElemDTO team) {

			if (clickListener != null) clickListener.onTeamClick(team);
		}
	};

	public void setClickListener(final OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnClickListener {
		void onTeamClick(final StandingsElemDTO team);
	}


	//region constructors

	public IGuiaTeamsListRecyclerViewAdapter() {
		super();
	}

	//endregion

	//region public methods

	public void setTeams(StandingsElemDTO dto, List<StandingsElemDTO> data) {

		items = new ArrayList<>();

		// The same DTO objects are stored and their flags changed in place, so any other holder of
		// these objects sees the new active marks.
		for (StandingsElemDTO team : data) {
			if (dto != null) {
				team.setActive(team.getId() == dto.getId());
			}

			items.add(team);
		}

	}

	//endregion

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Only one row type exists, so viewType is ignored.
		return new ItemViewHolder(parent, itemClickListener);

	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
		if (baseHolder instanceof ItemViewHolder) {

			final StandingsElemDTO team = items.get(position);
			final ItemViewHolder holder = (ItemViewHolder) baseHolder;
			holder.setItem(team);

		} else {
			throw new RuntimeException("Invalid viewType!");
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}


	//region private classes

	public static class ItemViewHolder extends BaseViewHolder<StandingsElemDTO> {

		public OnClickListener clickListener;
		public ImageView logoView;
		public RelativeLayout container;


		public ItemViewHolder(ViewGroup parent, OnClickListener clickListener) {
			super(parent, R.layout.view_iguia_teams_list_detailed_row);
			this.clickListener = clickListener;
		}

		@Override
		public void setupViews() {
			container = itemView.findViewById(R.id.view_teams_item_container);
			logoView = itemView.findViewById(R.id.view_teams_item_image);
		}

		@Override
		public void setItem(final StandingsElemDTO dto) {
			super.setItem(dto);

			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onTeamClick(dto);
				}
			});

			// This team's logo is bundled as a drawable
			if (dto.getEquipa() != null && dto.getEquipa().getId() == 1001123) {
				Picasso.get().load(R.drawable.avs_logo).into(logoView);
			} else if (dto.getEquipa() != null && dto.getLogoUrl() != null && !dto.getLogoUrl().isEmpty()) {
				Picasso.get().load(dto.getLogoUrl()).into(logoView);
			} else {
				// Cancelling first stops a load started for the holder's previous team from
				// filling this recycled view later.
				Picasso.get().cancelRequest(logoView);
				logoView.setImageDrawable(null);
			}

			// Both branches set the filter and the background because a recycled holder may still
			// carry the other state; saturation 0 turns the logo grey and 1 restores its normal
			// colour.
			if (!dto.isActive()) {

				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0);

				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				logoView.setColorFilter(filter);
				setContainerBackground(R.color.transparent);

			} else {

				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(1);

				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				logoView.setImageAlpha(255);
				logoView.setColorFilter(filter);
				setContainerBackground(R.color.mf_blue);
			}

		}

		public void setContainerBackground(final int res) {
			container.setBackgroundResource(res);
		}

	}
	//endregion

}
