/*
 * Shows search results for one query as a paged article list with pull-to-refresh, acting as the
 * SearchView that SearchViewModel drives. The query arrives through the arguments and is read in
 * onReadArguments before setUpListeners hands it to the view model. The view model fetches pages
 * and calls back into addArticles and the visibility methods. Scrolling near the end asks for the
 * page after the adapter's last article, and a short page turns that paging off through
 * stopLoadingMore. Tapping an article opens a pager over every article loaded so far, starting at
 * the tapped one.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.search;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;

import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.HomeGenericNewsRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.ui.fragments.base.interfaces.ScrollableToTopFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.helpers.EndlessRecyclerViewScrollListener;

public class SearchFragment extends BaseFragment implements SearchView, ScrollableToTopFragment {

    /**
     * Bundle key under which newInstance stores the query and onReadArguments reads it back.
     */
    private static final String EXTRA_SEARCH_STRING = "extra_search_string";

    /**
     * Kept across view recreation: setupRecyclerView builds a new adapter only when this is null,
     * so results already loaded survive a rebuilt view.
     */
    public HomeGenericNewsRecyclerViewAdapter adapter;
    public String searchString = null;
    public SwipeRefreshLayout swipeRefresh;
    public String title;
    public RecyclerView recyclerView;
    public SearchViewModel viewModel;
    public ProgressBar progressBar;
    public View emptyView;
    public EndlessRecyclerViewScrollListener scrollListener;

    /**
     * The query goes through the arguments rather than a constructor, so the system can recreate
     * the fragment with the same query.
     */
    public static SearchFragment newInstance(String searchString) {
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_STRING, searchString);

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // An existing adapter is reused, but the layout manager and scroll listener are still
        // created fresh because they bind to the RecyclerView found in onInitViews.
        if (adapter == null) {
            adapter = new HomeGenericNewsRecyclerViewAdapter("search", userManager);
        }

        // Clicks go to the view model, which calls back into openArticle.
        adapter.setListener((OnPublicationClickListener<ArticleDTO>) viewModel::onArticleClick);
        recyclerView.setAdapter(adapter);

        // Paging is keyed on the last loaded article, not on the page number the listener passes
        // in.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getLoadingItemCount() {
                // While showLoadingFooter has set the adapter's loading flag, the footer row
                // counts as one loading item; otherwise the count is zero.
                return adapter.isLoading() ? 1 : 0;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                ArticleDTO lastArticle = adapter.getLastArticle();
                // With no articles loaded there is no cursor to page from, so no request is made.
                if (lastArticle != null) {
                    viewModel.loadMoreArticles(lastArticle);
                }
            }

        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setupRefresh() {
        swipeRefresh.setColorSchemeResources(R.color.mf_orange);
        // Logs the same analytics as onBecomeVisible, except that the first screen name gets a " -
        // Refresh" suffix, then asks the view model to fetch the first page again.
        swipeRefresh.setOnRefreshListener(() -> {
            MFApp.getAnalyticsManager().trackScreen(this.title + " - Refresh");
            MFApp.getFirebaseAnalyticsManager().logEvent(
                    new FirebaseAnalyticsEvent(this.title,
                            FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

            // getActivity is null while the fragment is detached, so the view tracker is skipped
            // then.
            if (getActivity() != null) {
                Tracker.trackView(
                        getActivity().getBaseContext(),
                        this.title,
                        this.title);
            }

            MFApp.trackSection(this.title);

            viewModel.refresh();
        });
    }

    @Override
    public void stopLoadingMore() {
        // Called by the view model when a page comes back with fewer items than the repository's
        // page size, meaning the results have run out.
        scrollListener.setEnabled(false);
    }

    @Override
    public boolean hasItems() {
        // Counts only articles, so the loading footer row never makes the list look non-empty; the
        // view model uses this to choose between the footer and the full-screen progress bar.
        return adapter.getArticleCount() > 0;
    }

    @Override
    public void scrollToTop() {
        // Speed per pixel is 5 / densityDpi milliseconds; at 420 dpi that is about 0.012 ms per
        // pixel.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            private static final float MILLISECONDS_PER_INCH = 5f;

            @Override
            public int getVerticalSnapPreference() {
                // SNAP_TO_START lines the first item's top up with the list's top instead of
                // stopping as soon as the item becomes visible.
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / (float) displayMetrics.densityDpi;
            }
        };
        smoothScroller.setTargetPosition(0);
        recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
    }

    @Override
    public boolean isAtTop() {
        // A zero offset means the first item's top edge sits at the top of the list.
        return recyclerView.computeVerticalScrollOffset() == 0;
    }

    @Override
    public void onReadArguments(Bundle arguments) {
        super.onReadArguments(arguments);
        this.searchString = arguments.getString(EXTRA_SEARCH_STRING);
        // The search string is formatted into R.string.title_search; the result names this screen
        // in every analytics call.
        title = getString(R.string.title_search, this.searchString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the view model to this fragment, so the same instance is
        // returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
    }

    @Override
    public void onInitViews(View rootView, Bundle savedInstanceState) {
        swipeRefresh = rootView.findViewById(R.id.fragment_search_swipetorefresh);
        recyclerView = rootView.findViewById(R.id.fragment_search_recyclerview);
        progressBar = rootView.findViewById(R.id.fragment_search_progressbar);
        emptyView = rootView.findViewById(R.id.fragment_search_emptyview);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // Order matters: the adapter and scroll listener must exist before attach starts the first
        // fetch, whose result calls addArticles and hasItems.
        setupRefresh();
        setupRecyclerView();
        viewModel.attach(this, searchString);
    }

    @Override
    public void onBecomeVisible() {
        // Reports the screen, a list content event, a view-tracker hit when attached, and the
        // section, all under the search title.
        MFApp.getAnalyticsManager().trackScreen(this.title);
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent(this.title,
                        FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

        if (getActivity() != null) {
            Tracker.trackView(
                    getActivity().getBaseContext(),
                    this.title,
                    this.title);
        }

        MFApp.trackSection(title);
    }

    @Override
    public void openArticle(ArticleDTO articleDTO) {
        // The adapter's sorted articles become a plain list in the adapter's order; indexOf relies
        // on ArticleDTO equality and gives -1 if the article is not found.
        List<ArticleDTO> articles = SortedListUtils.convertToList(adapter.getArticles());
        openFragment(PublicationDetailsPagerFragment.newInstance(articles, articles.indexOf(articleDTO)));
    }

    @Override
    public void addArticles(List articles) {
        // Raw List from the interface; the view model passes the List<ArticleDTO> the repository
        // returned.
        adapter.addArticles(articles);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    // The list's own visibility, as on the other list screens.
    @Override
    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideList() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showLoadingFooter() {
        // This flag also feeds getLoadingItemCount in the scroll listener.
        adapter.setLoading(true);
    }

    @Override
    public void hideLoadingFooter() {
        // Clearing the flag also makes getLoadingItemCount report zero again.
        adapter.setLoading(false);
    }
}
