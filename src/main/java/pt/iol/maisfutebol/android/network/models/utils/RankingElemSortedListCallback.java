/*
 * Abstract SortedList callback for RankingElemDTO. It fixes ordering through
 * RankingElemDTOComparator, identity by id and content by equals, and leaves onInserted,
 * onRemoved, onMoved and onChanged to subclasses such as RankingElemSortedListNoOpCallback.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.recyclerview.widget.SortedList;

import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;

public abstract class RankingElemSortedListCallback extends SortedList.Callback<RankingElemDTO> {

    /**
     * The comparator holds no state, so one instance per callback serves every comparison.
     */
    private RankingElemDTOComparator comparator = new RankingElemDTOComparator();


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


    @Override
    public int compare(final RankingElemDTO o1, final RankingElemDTO o2) {
        return comparator.compare(o1, o2);
    }

    @Override
    public boolean areContentsTheSame(final RankingElemDTO oldItem, final RankingElemDTO newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(final RankingElemDTO item1, final RankingElemDTO item2) {
        return item1.getId() == item2.getId();
    }

}
