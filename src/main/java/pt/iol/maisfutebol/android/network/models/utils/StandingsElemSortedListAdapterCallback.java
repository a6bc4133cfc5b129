/*
 * Adapter-backed SortedList callback for StandingsElemDTO rows, ordered by
 * StandingsElemDTOComparator: ascending posicao, then higher pontos, then higher diferencaGolos.
 * For example, two rows at posicao 1 with 30 pontos and goal differences 12 and 9 put the 12
 * first. Insert, removal, move and change notifications reach the adapter through the inherited
 * methods.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;

public class StandingsElemSortedListAdapterCallback extends SortedListAdapterCallback<StandingsElemDTO> {

	private StandingsElemDTOComparator comparator = new StandingsElemDTOComparator();


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


	public StandingsElemSortedListAdapterCallback(@NonNull final RecyclerView.Adapter adapter) {
		super(adapter);
	}

	@Override
	public int compare(@NonNull final StandingsElemDTO o1, @NonNull final StandingsElemDTO o2) {
		return comparator.compare(o1, o2);
	}

	@Override
	public boolean areContentsTheSame(@NonNull final StandingsElemDTO oldItem, @NonNull final StandingsElemDTO newItem) {
		return oldItem.equals(newItem);
	}

	@Override
	public boolean areItemsTheSame(@NonNull final StandingsElemDTO item1, @NonNull final StandingsElemDTO item2) {
		return item1.getId() == item2.getId();
	}

}
