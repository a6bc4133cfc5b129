/*
 * Callback for a SortedList of Ranking items with no adapter. RankingComparator orders items by
 * ascending position, then more points, then larger goal difference. Items match by id and compare
 * by equals, and all change notifications are ignored. The payload form of onChanged falls back
 * through the base class to the no-op onChanged here.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.recyclerview.widget.SortedList;

import pt.iol.maisfutebol.android.models.iguia.Ranking;

public class RankingSortedListCallback extends SortedList.Callback<Ranking> {

	private RankingComparator comparator = new RankingComparator();


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


	@Override
	public int compare(final Ranking o1, final Ranking o2) {
		return comparator.compare(o1, o2);
	}

	@Override
	public boolean areContentsTheSame(final Ranking oldItem, final Ranking newItem) {
		return oldItem.equals(newItem);
	}

	@Override
	public boolean areItemsTheSame(final Ranking item1, final Ranking item2) {
		return item1.getId() == item2.getId();
	}

	@Override
	public void onInserted(final int position, final int count) {
		// noop
	}

	@Override
	public void onRemoved(final int position, final int count) {
		// noop
	}

	@Override
	public void onMoved(final int fromPosition, final int toPosition) {
		// noop
	}

	@Override
	public void onChanged(final int position, final int count) {
		// noop
	}

}
