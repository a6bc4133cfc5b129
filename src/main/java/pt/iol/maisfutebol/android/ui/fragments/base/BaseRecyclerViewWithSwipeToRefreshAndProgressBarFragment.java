/*
 * Supplies a ready-made screen of a swipe-to-refresh layout, a recycler view and a progress bar,
 * found by id in one shared layout. onInitViews finds the views, setUpListeners then records the
 * scroll offsets on every scroll, and onResume scrolls back by the difference so a returning
 * fragment shows where it was. Callers can also scroll smoothly to the top or ask whether the list
 * is already there.
 */
package pt.iol.maisfutebol.android.ui.fragments.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;

/**
 * Base class for fragments with a recycler view relying on swipe-to-refresh and presenting a progress bar during load
 */
public abstract class BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment extends BaseFragment implements ScrollableToTopFragment {

    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * When false, onResume leaves the list where it is; scrollX and scrollY still track each
     * scroll.
     */
    public boolean restoreScrollPosition = true;
    public int scrollX = 0;
    public int scrollY = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public void scrollToTop() {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is about 0.0104 ms, so a 2000 px jump
                // takes about 21 ms.
                return 5.0F / displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(0);

        // Needs a layout manager set on the recycler view, otherwise getLayoutManager returns null
        // here.
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAtTop() {
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    //
    // PUBLIC API
    //

    @Override
    public void onInitViews(View rootView, @Nullable Bundle savedInstanceState) {
        // onViewCreated calls this before setUpListeners, so recyclerView is already set when the
        // scroll listener is added.
        swipeRefreshLayout = rootView.findViewById(R.id.fragment_recyclerview_with_swipetorefresh_and_progressbar_swipetorefresh);
        recyclerView = rootView.findViewById(R.id.fragment_recyclerview_with_swipetorefresh_and_progressbar_recyclerview);
        progressBar = rootView.findViewById(R.id.fragment_recyclerview_with_swipetorefresh_and_progressbar_progressbar);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recyclerview_with_swipetorefresh_and_progressbar;
    }

    @Override
    public void setUpListeners(@Nullable Bundle savedInstanceState) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollX = recyclerView.computeHorizontalScrollOffset();
                scrollY = recyclerView.computeVerticalScrollOffset();
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setRestoreScrollPosition(boolean restoreScrollPosition) {
        this.restoreScrollPosition = restoreScrollPosition;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore position of the scroll
        if (restoreScrollPosition) {
            // scrollBy takes a delta, not a position: with 1200 px saved and the list at 0 it
            // scrolls 1200 px, and a retained view still at 1200 scrolls by 0.
            recyclerView.scrollBy(scrollX - recyclerView.computeHorizontalScrollOffset(),
                    scrollY - recyclerView.computeVerticalScrollOffset());
        }
    }
}
