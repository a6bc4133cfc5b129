package pt.iol.maisfutebol.android.network.models.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;

/**
 * Orders games by date only, oldest first. The comparator field is not consulted by compare().
 * Identity and contents follow the same rules as CalendarElemSortedListAdapterCallback.
 */
public class TeamGameElemSortedListAdapterCallback extends SortedListAdapterCallback<LiveGameElemDTO> {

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
        // Both dates must be non-null. Equal dates compare as 0, with no index tie-break.
        return o1.getData().compareTo(o2.getData());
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
