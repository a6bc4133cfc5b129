/*
 * Keeps LiveGameElemDTO items in a SortedList ordered by CalendarElemDTOComparator, while
 * SortedListAdapterCallback passes every insert, removal, move and change to the adapter. For
 * example, a dated game at index 2 and an undated game at index 5 give Boolean.compare(true,
 * false) = 1, so the undated game comes first.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;

public class CalendarElemSortedListAdapterCallback extends SortedListAdapterCallback<LiveGameElemDTO> {

    private CalendarElemDTOComparator comparator = new CalendarElemDTOComparator();


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


    public CalendarElemSortedListAdapterCallback(@NonNull final RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(@NonNull final LiveGameElemDTO o1, @NonNull final LiveGameElemDTO o2) {
        return comparator.compare(o1, o2);
    }

    @Override
    public boolean areContentsTheSame(@NonNull final LiveGameElemDTO oldItem, @NonNull final LiveGameElemDTO newItem) {
        // Whether a matched game counts as changed depends entirely on LiveGameElemDTO.equals.
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull final LiveGameElemDTO item1, @NonNull final LiveGameElemDTO item2) {
        return item1.getId() == item2.getId();
    }

}
