package pt.iol.maisfutebol.android.network.models.utils;

import java.util.Comparator;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;

public class CalendarElemDTOComparator implements Comparator<LiveGameElemDTO> {

    @Override
    public int compare(final LiveGameElemDTO o1, final LiveGameElemDTO o2) {
        // Dates are compared only when both items have one. Items without a date come before items
        // with one, and two items without a date are ordered by index alone.
        int compare = (o1.getData() != null && o2.getData() != null)
                ? Long.compare(o1.getData().getTimeInMillis(), o2.getData().getTimeInMillis())
                : Boolean.compare(o1.getData() != null, o2.getData() != null);
        if (compare == 0) {
            compare = Integer.compare(o1.getIndex(), o2.getIndex());
        }
        return compare;
    }

}
