package pt.iol.maisfutebol.android.ui.mvvm;

/**
 * Contract for list screens with swipe refresh, a progress bar, and separate empty and error
 * states.
 */
public interface RecyclerViewWithSwipeToRefreshAndProgressBarView {

    public void showProgressBar();

    public void hideProgressBar();

    public void hideSwipeRefresh();

    public void showEmptyState();

    public void showErrorState();
}
