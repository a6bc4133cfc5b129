/*
 * Adapter-backed SortedList callback for a team's games. Unlike the article callbacks, it inherits
 * the adapter notifications, so every add, remove or update in the SortedList reaches the adapter.
 * Games with the same date, or two without one, fall back to ascending getIndex.
 */
package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;

/**
 * Orders games through CalendarElemDTOComparator: undated games first, then by date, oldest
 * first.
 * Identity and contents follow the same rules as CalendarElemSortedListAdapterCallback.
 */
public class TeamGameElemSortedListAdapterCallback extends SortedListAdapterCallback<LiveGameElemDTO> {

    /**
     * Example: two games with the same start time and indexes 4 and 1 compare equal on time in
     * millis, so the index-1 game sorts first.
     */
    private CalendarElemDTOComparator comparator = new CalendarElemDTOComparator();


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


    public TeamGameElemSortedListAdapterCallback(@NonNull final RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    public int compare(@NonNull final LiveGameElemDTO o1, @NonNull final LiveGameElemDTO o2) {
        return comparator.compare(o1, o2);
    }

    @Override
    public boolean areContentsTheSame(@NonNull final LiveGameElemDTO oldItem, @NonNull final LiveGameElemDTO newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areItemsTheSame(@NonNull final LiveGameElemDTO item1, @NonNull final LiveGameElemDTO item2) {
        return item1.getId() == item2.getId();
    }

}
