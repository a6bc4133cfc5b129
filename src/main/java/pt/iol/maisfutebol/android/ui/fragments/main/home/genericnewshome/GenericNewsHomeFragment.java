/*
 * Shows one news list, chosen by a server tag, in a swipe-to-refresh recycler view, and carries
 * out the GenericNewsHomeView calls that the view model makes to switch the progress bar, list,
 * loading footer and endless scrolling. Data runs from the view model's repository requests into
 * the adapter through addArticles. Scrolling near the end hands the adapter's last article to the
 * view model as the cursor for the next page. A click on an article goes through
 * viewModel.openArticle, which calls back openArticleDetails to open a pager over the articles
 * loaded so far.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

import io.reactivex.rxjava3.functions.Action;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.events.ConsentReceivedEvent;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.HomeGenericNewsRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.FullScreenCallbackProvider;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.helpers.EndlessRecyclerViewScrollListener;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;
import pt.iol.maisfutebol.android.utils.StringUtils;

import timber.log.Timber;

public class GenericNewsHomeFragment extends BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment
        implements GenericNewsHomeView {

    /**
     * List identifier passed to the view model, the adapter and the view model key; read from the
     * arguments in onReadArguments.
     */
    public String serverTag;
    /**
     * Screen name used for every analytics and section-tracking call in this fragment.
     */
    public String title;

    public HomeGenericNewsRecyclerViewAdapter adapter;
    public EndlessRecyclerViewScrollListener scrollListener;
    public GenericNewsHomeViewModel viewModel;
    /**
     * Set only through the setter, not stored in the arguments, so a fragment rebuilt from its
     * arguments alone has this null and createAdCallback falls back to the base class.
     */
    public FullScreenCallbackProvider fullScreenCallbackProvider;

    public String getServerTag() {
        return serverTag;
    }

    /**
     * Title and tag go into the arguments bundle so onReadArguments can restore them; the callback
     * provider is kept as a plain field.
     */
    public static GenericNewsHomeFragment newInstance(String title, String listName, FullScreenCallbackProvider fullScreenCallbackProvider) {
        Bundle args = new Bundle();
        args.putString("extra_title", title);
        args.putString("extra_server_tag", listName);
        GenericNewsHomeFragment genericNewsHomeFragment = new GenericNewsHomeFragment();
        genericNewsHomeFragment.setArguments(args);
        genericNewsHomeFragment.setFullScreenCallbackProvider(fullScreenCallbackProvider);
        return genericNewsHomeFragment;
    }

    /**
     * Uses the server tag as both the title and the list name.
     */
    public static GenericNewsHomeFragment newInstance(String serverTag, FullScreenCallbackProvider fullScreenCallbackProvider) {
        return newInstance(serverTag, serverTag, fullScreenCallbackProvider);
    }

    @Override
    public void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        title = args.getString("extra_title");
        serverTag = args.getString("extra_server_tag");
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // Needs viewModel, which onCreate assigns; bind then starts the first load at once.
        super.setUpListeners(savedInstanceState);
        setUpSwipeRefresh();
        setUpRecyclerView();
        viewModel.bind(this, StringUtils.nullToEmpty(serverTag));
    }

    private void setUpRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        // An existing adapter is reused, so articles already loaded stay in place when the view is
        // rebuilt.
        if (adapter == null) {
            adapter = new HomeGenericNewsRecyclerViewAdapter(serverTag, userManager);
        }

        // Clicks go through the view model, which calls back openArticleDetails on this fragment.
        adapter.setListener((OnPublicationClickListener<ArticleDTO>) viewModel::openArticle);

        recyclerView.setAdapter(adapter);

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getLoadingItemCount() {
                // Counts the loading footer as one extra row while the adapter shows it.
                return adapter.isLoading() ? 1 : 0;
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The last article is the pagination cursor; with no articles there is no cursor
                // and no request is made.
                ArticleDTO lastArticle = adapter.getLastArticle();
                if (lastArticle != null) {
                    // Posted so the load starts after the current scroll callback rather than
                    // changing the adapter in the middle of it.
                    recyclerView.post(() -> viewModel.onLoadMore(lastArticle));
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setUpSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();

        swipeRefreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Logs the same events as onBecomeVisible, but the screen name gets a " - Refresh"
            // suffix.
            MFApp.getAnalyticsManager().trackScreen(title + " - Refresh");

            MFApp.getFirebaseAnalyticsManager().logEvent(
                    new FirebaseAnalyticsEvent(title, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

            if (getActivity() != null) {
                Context context = getActivity().getBaseContext();
                Tracker.trackView(context, title, title);
            }

            MFApp.trackSection(title);
            // Reloads the first page with refresh set, so the repository cache is bypassed.
            viewModel.refresh();
        });
    }

    @Override
    public void openArticleDetails(ArticleDTO article) {
        // Snapshot of the adapter's sorted list; the pager gets this copy and the position of the
        // clicked article in it.
        List<ArticleDTO> articles = SortedListUtils.convertToList(adapter.getArticles());
        // Found by equals; gives -1 when the article is no longer in the adapter, for example
        // after a refresh replaced it.
        int index = articles.indexOf(article);

        if (index >= 0) {
            openFragment(PublicationDetailsPagerFragment.newInstance(articles, index));
        } else {
            Timber.e("index < 0");
        }
    }

    @Override
    public void onBecomeVisible() {
        MFApp.getAnalyticsManager().trackScreen(title);
        MFApp.getFirebaseAnalyticsManager().logEvent(
                new FirebaseAnalyticsEvent(title, FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));

        if (getActivity() != null) {
            Context context = getActivity().getBaseContext();
            Tracker.trackView(context, title, title);
        }
        MFApp.trackSection(title);
    }

    @Override
    public void stopRefreshing() {
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    public void hideProgressBar() {
        getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public void showList() {
        getRecyclerView().setVisibility(View.VISIBLE);
    }

    @Override
    public void addArticles(List articles) {
        adapter.addArticles(articles);
    }

    @Override
    public boolean hasArticles() {
        SortedList articles = adapter.getArticles();
        // False when the adapter has no list yet as well as when the list is empty.
        return articles != null && articles.size() > 0;
    }

    @Override
    public void disableEndlessScroll() {
        // Called when a page comes back with fewer items than requested, so no further pages are
        // requested while scrolling.
        scrollListener.setEnabled(false);
    }

    @Override
    public void showInternetError(Action action) {
        // Action.run may throw any Throwable, so the snackbar retry logs the failure instead of
        // passing it on.
        SnackbarHelper.showInternetError(getRecyclerView(), v -> {
            try {
                action.run();
            } catch (Throwable e) {
                Timber.e(e);
            }
        });
    }

    @Override
    public void hideList() {
        getRecyclerView().setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMore() {
        adapter.setLoading(true);
    }

    @Override
    public void hideLoadMore() {
        adapter.setLoading(false);
    }

    public void setFullScreenCallbackProvider(FullScreenCallbackProvider fullScreenCallbackProvider) {
        this.fullScreenCallbackProvider = fullScreenCallbackProvider;
    }

    @Subscribe
    public void onConsentReceivedEvent(ConsentReceivedEvent event) {
        // Rebinds every row after a consent event so rows can redraw with the new consent state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by server tag, so fragments showing different lists under the same owner get
        // separate view model instances.
        viewModel = ViewModelProviders.of(this).get(StringUtils.nullToEmpty(serverTag),
                GenericNewsHomeViewModel.class);
    }

    @Override
    public InterstitialAdEventCallback createAdCallback(Runnable onDismissedAction) {
        // Uses the provider's ad callback when one was given and otherwise the base class default.
        if (fullScreenCallbackProvider != null) {
            return fullScreenCallbackProvider.createAdCallback(onDismissedAction);
        } else {
            return super.createAdCallback(onDismissedAction);
        }
    }
}
