package pt.iol.maisfutebol.android.ui.helpers;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Requests the next page once the last visible item is within visibleThreshold of the end. While
 * loading is true, no further request fires until the count grows past the recorded total.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    public int currentPage;
    public int previousTotalItemCount = 0; // The item count recorded after the last load
    public boolean loading = true; // True if we are still waiting for the last set of data to load.
    public int startingPageIndex;
    public boolean enabled = true;
    public RecyclerView.LayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this(layoutManager, 0);
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int startPage) {
        this.startingPageIndex = startPage;
        currentPage = startingPageIndex;
        this.layoutManager = layoutManager;
    }

    // Called to load the given page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    // Total number of items in the list
    public abstract int getItemCount();

    // Loading rows, discounted from the total when checking whether the last load finished
    public abstract int getLoadingItemCount();

    // Returns the maximum number within an array of items
    public int findMax(int[] lastPositions) {
        // Returns 0 for an empty array, otherwise the largest entry, even when all entries are
        // negative.
        int max = 0;
        for (int i = 0; i < lastPositions.length; i++) {
            if (i == 0) {
                max = lastPositions[i];
            } else if (lastPositions[i] > max) {
                max = lastPositions[i];
            }
        }
        return max;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        int totalItemCount = getItemCount();
        int lastVisibleItemPosition = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the furthest one decides.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // The data set shrank (e.g. a refresh): restart from the starting page
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // An empty list counts as still loading, so no page request fires until data arrives.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // The data set grew: the last load has finished
        if (loading && (totalItemCount - getLoadingItemCount()) > previousTotalItemCount) {
            loading = false;
            // The same getLoadingItemCount is subtracted as in the check. E.g. 40 items and 2
            // discounted: the baseline becomes 38, so the next load must bring the total above 40.
            previousTotalItemCount = totalItemCount - getLoadingItemCount();
        }

        // Load more once the threshold is reached
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount && enabled) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, rv);
            loading = true;
        }
    }
}
