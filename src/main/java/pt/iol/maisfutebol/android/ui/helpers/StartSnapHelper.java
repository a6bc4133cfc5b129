/*
 * Picks the child that a scroll settles on and measures how far to move it so its leading edge
 * meets the list's padded start. findSnapView chooses the target and calculateDistanceToFinalSnap
 * measures the offset. Both read child positions through OrientationHelper instances cached per
 * layout manager.
 */
package pt.iol.maisfutebol.android.ui.helpers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the item nearest the start edge (after padding) to that edge, instead of the centre that
 * LinearSnapHelper uses. At the end of the list the last item is left where it is, so the final
 * items stay reachable.
 */
public class StartSnapHelper extends LinearSnapHelper {

    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only the axes the manager scrolls get a distance and the other stays 0; a positive value
        // scrolls forward to bring the target's start back to the padding.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Other layout managers keep the centre snapping of LinearSnapHelper.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = linearLayoutManager.canScrollHorizontally()
                ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager);

        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // Null means no snap: nothing is laid out, or the last item is fully shown and aligning
        // would pull it back off the end.
        if (firstPosition == RecyclerView.NO_POSITION
                || linearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }

        View firstView = layoutManager.findViewByPosition(firstPosition);
        if (firstView == null) {
            return null;
        }
        // Snap back to the first item while at least half of it shows, else on to the next one.
        int visibleEnd = helper.getDecoratedEnd(firstView) - helper.getStartAfterPadding();
        // Example: an item 200 px long with start padding 16 and decorated end at 120 leaves 104
        // visible, which is at least 100, so it is kept. At end 110 only 94 show, so the next item
        // is chosen. The visibleEnd > 0 check stops an item of size 0 or 1, whose half is 0, from
        // matching when none of it shows.
        if (visibleEnd >= helper.getDecoratedMeasurement(firstView) / 2 && visibleEnd > 0) {
            return firstView;
        }
        // Null when the next item is not laid out, which also means no snap.
        return layoutManager.findViewByPosition(firstPosition + 1);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // A helper is tied to one layout manager, so it is rebuilt when the RecyclerView gets a
        // new one.
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
