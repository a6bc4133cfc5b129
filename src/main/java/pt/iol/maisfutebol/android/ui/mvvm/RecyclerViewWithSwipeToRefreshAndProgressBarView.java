package pt.iol.maisfutebol.android.ui.mvvm;

/**
 * Contract for list screens with swipe refresh and a progress bar: the list, the progress bar and
 * the refresh spinner are shown and hidden apart.
 */
public interface RecyclerViewWithSwipeToRefreshAndProgressBarView {

    public void hideList();

    public void showProgressBar();

    public void showList();

    public void hideProgressBar();

    public void stopRefreshing();
}
