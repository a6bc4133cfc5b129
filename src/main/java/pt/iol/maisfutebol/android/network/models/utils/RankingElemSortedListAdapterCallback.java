/*
 * Sorts RankingElemDTO rows for an adapter-backed SortedList with RankingElemDTOComparator:
 * ascending posicao, then more pontos first, then larger diferencaGolos first. Two rows at posicao
 * 3 with 40 and 38 pontos place the 40-point row first. Adapter notifications are inherited
 * unchanged.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;

public class RankingElemSortedListAdapterCallback extends SortedListAdapterCallback<RankingElemDTO> {

	private RankingElemDTOComparator comparator = new RankingElemDTOComparator();


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


	public RankingElemSortedListAdapterCallback(@NonNull final RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	public int compare(@NonNull final RankingElemDTO o1, @NonNull final RankingElemDTO o2) {
		return comparator.compare(o1, o2);
	}

	@Override
	public boolean areContentsTheSame(@NonNull final RankingElemDTO oldItem, @NonNull final RankingElemDTO newItem) {
		// Relies on RankingElemDTO.equals to decide whether a matched row has changed.
		return oldItem.equals(newItem);
	}

	@Override
	public boolean areItemsTheSame(@NonNull final RankingElemDTO item1, @NonNull final RankingElemDTO item2) {
		return item1.getId() == item2.getId();
	}

}
