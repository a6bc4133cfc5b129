/*
 * Turns a flat squad list into a RecyclerView list split into sections, and binds each entry
 * either to a player row or to a section header. setPlayers groups the DTOs by profession and
 * position, gives each one a colour index within its group, and rebuilds items as blocks of a
 * header followed by its members. getItemViewType tells headers (non-empty section) from members,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it and alternates row
 * backgrounds from the colour index. Row taps go from each ItemViewHolder through
 * itemClickListener to whatever listener was last set with setClickListener.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class IGuiaTeamSquadListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

	/**
	 * Holds section headers and player entries mixed together in display order, so an index here
	 * is an adapter position; setPlayers replaces it as a whole.
	 */
	public List<PlayerElemDTO> items = new ArrayList<>();

	public OnClickListener clickListener;

	/**
	 * Handed to every ItemViewHolder and reads clickListener only at tap time, so a listener set
	 * later still receives taps, and a tap is dropped while none is set.
	 */
	public final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onPlayerClick(final PlayerElemDTO player) {
			if (clickListener != null) clickListener.onPlayerClick(player);
		}
	};

	public void setClickListener(final OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface OnClickListener {
		void onPlayerClick(final PlayerElemDTO player);
	}


	//region constructors

	public IGuiaTeamSquadListRecyclerViewAdapter() {
		super();
	}

	//endregion

	//region public methods

	public void setPlayers(List<PlayerElemDTO> data) {

		// coaches holds the COACH profession and coaching holds every other non-PLAYER profession;
		// both end up under one header, with coaches first.
		List<PlayerElemDTO> coaches = new ArrayList<>();
		List<PlayerElemDTO> coaching = new ArrayList<>();
		List<PlayerElemDTO> goalkeepers = new ArrayList<>();
		List<PlayerElemDTO> defenses = new ArrayList<>();
		List<PlayerElemDTO> midfielders = new ArrayList<>();
		List<PlayerElemDTO> forwards = new ArrayList<>();

		// Each counter numbers the members of its own group from 0, so row shading restarts in
		// every section instead of running across the whole list.
		int goalkeepersCount = 0;
		int defensesCount = 0;
		int midfieldersCount = 0;
		int forwardsCount = 0;

		//Separate Goalkeepers, Defenses, Midfielders and Forwards
		for (int i = 0; i < data.size(); i++) {

			PlayerElemDTO player = data.get(i);

			//In case the profissão is PLAYER we separate between goalkeepers, defenses, midfielders and forwards
			if ("PLAYER".equals(player.getPlayer().getProfissao())) {

				// The checks use contains and run in this order, so a position string matching
				// several keys goes to the first match; a PLAYER whose position contains none of
				// the four keys is added to no list and is not shown.
				if (player.getPlayer().getPosicao().contains("GOALKEEPER")) {
					// Mutates the caller's DTO; for example, the third goalkeeper gets index 2 and
					// so is bound with the gray background.
					player.setColorIndex(goalkeepersCount);
					goalkeepersCount++;
					goalkeepers.add(player);
				} else if (player.getPlayer().getPosicao().contains("DEFENDER")) {
					player.setColorIndex(defensesCount);
					defensesCount++;
					defenses.add(player);
				} else if (player.getPlayer().getPosicao().contains("MIDFIELDER")) {
					player.setColorIndex(midfieldersCount);
					midfieldersCount++;
					midfielders.add(player);
				} else if (player.getPlayer().getPosicao().contains("ATTACKER")) {
					player.setColorIndex(forwardsCount);
					forwardsCount++;
					forwards.add(player);
				}

				//In case the profissão is COACH we just add them to a list
			} else if ("COACH".equals(player.getPlayer().getProfissao())) {
				coaches.add(player);

				//Any other profissão is listed with the coaching staff
			} else {
				coaching.add(player);
			}
		}

		List<PlayerElemDTO> coachesMixed = new ArrayList<>();
		coachesMixed.addAll(coaches);
		coachesMixed.addAll(coaching);

		// Coaching staff are indexed after the two lists are merged, so shading alternates across
		// them as one run: two coaches and one other staff member get 0, 1 and 2.
		int tempColorIndexCoaches = 0;
		for (int i = 0; i < coachesMixed.size(); i++) {
			coachesMixed.get(i).setColorIndex(tempColorIndexCoaches);
			tempColorIndexCoaches++;
		}

		// A new list replaces the old one; no notify call is made here.
		items = new ArrayList<>();

		//Coaches
		PlayerElemDTO coachesSection = new PlayerElemDTO(0);
		// A header is a DTO whose section text is non-empty, which is what makes getItemViewType
		// return 1 for it; all five headers are added even when their group is empty.
		coachesSection.setSection("TREINADORES");
		// Only the coaches header hides the minutes and goals icons; the other headers leave the
		// flag unset.
		coachesSection.setHideIcons(true);
		items.add(coachesSection);
		items.addAll(coachesMixed);

		//Goalkeepers
		PlayerElemDTO goalkeepersSection = new PlayerElemDTO(0);
		goalkeepersSection.setSection("GUARDA-REDES");
		items.add(goalkeepersSection);
		items.addAll(goalkeepers);

		//Defenses
		PlayerElemDTO defensesSection = new PlayerElemDTO(0);
		defensesSection.setSection("DEFESAS");
		items.add(defensesSection);
		items.addAll(defenses);

		//Midfielders
		PlayerElemDTO midfieldersSection = new PlayerElemDTO(0);
		midfieldersSection.setSection("MÉDIOS");
		items.add(midfieldersSection);
		items.addAll(midfielders);

		//Forwards
		PlayerElemDTO forwardsSection = new PlayerElemDTO(0);
		forwardsSection.setSection("AVANÇADOS");
		items.add(forwardsSection);
		items.addAll(forwards);

	}

	//endregion

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// These view types match getItemViewType: 0 is a player row and 1 is a section header.
		switch (viewType) {
			case 0:
				return new ItemViewHolder(parent, itemClickListener);
			case 1:
				return new SectionViewHolder(parent);
			default:
				throw new RuntimeException("Invalid viewType!");
		}
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseHolder, final int position) {
		if (baseHolder instanceof ItemViewHolder) {

			final PlayerElemDTO player = items.get(position);
			final ItemViewHolder holder = (ItemViewHolder) baseHolder;

			holder.setItem(player);

			// An even index gives the gray background and an odd index the white one, so the first
			// row of each group is gray.
			if ((player.getColorIndex() % 2 == 0)) {
				holder.setContainerBackground(R.color.gray_calendar_odd);
			} else {
				holder.setContainerBackground(R.color.white);
			}

		} else if (baseHolder instanceof SectionViewHolder) {

			final PlayerElemDTO section = items.get(position);
			final SectionViewHolder holder = (SectionViewHolder) baseHolder;
			holder.setItem(section);

		} else {
			throw new RuntimeException("Invalid viewType!");
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(final int position) {
		PlayerElemDTO player = items.get(position);
		// Headers are told apart from players only by having a non-empty section string.
		if (player.getSection() == null || player.getSection().isEmpty()) {
			return 0;
		}

		return 1;
	}

	//region private classes

	public static class ItemViewHolder extends BaseViewHolder<PlayerElemDTO> {

		public OnClickListener clickListener;
		public RelativeLayout container;
		public TextView numberView;
		public TextView nameView;
		public TextView ageView;
		public TextView minutesView;
		public TextView goalsView;


		public ItemViewHolder(ViewGroup parent, OnClickListener clickListener) {
			super(parent, R.layout.view_iguia_team_squad_list_detailed_row);
			this.clickListener = clickListener;
		}

		/**
		 * Subtracts the birth year from the current year, then takes one off if this year's
		 * birthday is still ahead. Born 15 June 2000 with today 10 June 2024 gives 24; the months
		 * are equal and day 10 < 15, so the result is 23. Months come from Calendar.MONTH and are
		 * 0-based, matching what set expects.
		 */
		private int computeAge(int year, int month, int day) {
			Calendar dob = Calendar.getInstance();
			Calendar today = Calendar.getInstance();

			dob.set(year, month, day);

			int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

			// Birthday not reached yet this year
			if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)
					|| (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
					&& today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}

			return age;
		}

		@Override
		public void setupViews() {
			container = itemView.findViewById(R.id.view_player_layout);
			numberView = itemView.findViewById(R.id.view_player_number);
			nameView = itemView.findViewById(R.id.view_player_name);
			ageView = itemView.findViewById(R.id.view_player_age);
			minutesView = itemView.findViewById(R.id.view_player_minutes);
			goalsView = itemView.findViewById(R.id.view_player_goals);
		}

		@Override
		public void setItem(final PlayerElemDTO dto) {
			super.setItem(dto);

			// Set on every bind because holders are recycled; the captured dto has to be the entry
			// shown now.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onPlayerClick(dto);
				}
			});

			// Only PLAYER entries show a shirt number and stats; INVISIBLE keeps the number's
			// space reserved, and the stat texts are cleared so a recycled holder does not keep
			// the previous player's values.
			if ("PLAYER".equals(dto.getPlayer().getProfissao())) {
				numberView.setVisibility(View.VISIBLE);
				numberView.setText("" + dto.getNumeroCamisola());

				minutesView.setText("" + dto.getMinutos());
				goalsView.setText("" + dto.getGolos());
			} else {
				numberView.setVisibility(View.INVISIBLE);

				minutesView.setText("");
				goalsView.setText("");

			}

			nameView.setText(dto.getPlayer().getNome());

			// Date(long) reads getData as epoch milliseconds; year, month and day are then taken
			// in the device's default time zone and passed to computeAge.
			Date date = new Date(dto.getPlayer().getData());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			int date_of_year = calendar.get(Calendar.YEAR);
			int date_of_month = calendar.get(Calendar.MONTH);
			int date_of_day = calendar.get(Calendar.DAY_OF_MONTH);
			ageView.setText(computeAge(date_of_year, date_of_month, date_of_day) + " anos");
		}

		public void setContainerBackground(final int res) {
			container.setBackgroundResource(res);
		}

	}

	public static class SectionViewHolder extends BaseViewHolder<PlayerElemDTO> {

		public TextView sectionTitle;
		public ImageView minutesIcon;
		public ImageView goalsIcon;


		public SectionViewHolder(ViewGroup parent) {
			super(parent, R.layout.view_iguia_team_squad_section_list_detailed_row);
		}

		@Override
		public void setupViews() {
			sectionTitle = itemView.findViewById(R.id.view_player_section);
			minutesIcon = itemView.findViewById(R.id.iguia_minutes);
			goalsIcon = itemView.findViewById(R.id.iguia_goals);

		}

		@Override
		public void setItem(final PlayerElemDTO dto) {
			super.setItem(dto);
			sectionTitle.setText(dto.getSection());

			// Visibility is set in both branches so that a recycled header does not carry the
			// coach header's hidden icons over to another section.
			if (dto.isHideIcons()) {
				minutesIcon.setVisibility(View.INVISIBLE);
				goalsIcon.setVisibility(View.INVISIBLE);
			} else {
				minutesIcon.setVisibility(View.VISIBLE);
				goalsIcon.setVisibility(View.VISIBLE);
			}

		}

	}

	//endregion

}
