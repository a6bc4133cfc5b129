/*
 * Concrete RankingElemSortedListCallback that discards every change notification, so the list
 * keeps its ordering and matching but reports changes to nothing.
 */
package pt.iol.maisfutebol.android.network.models.utils;

public class RankingElemSortedListNoOpCallback extends RankingElemSortedListCallback {


/*
 *
 *                              <<<<< Default/Override Methods Here Below >>>>>
 *
 *
 */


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
