/*
 * Shows the most-read list as the passive view of MostReadNewsHomeViewModel. onCreate gets the
 * view model, and setUpListeners wires swipe-refresh and the recycler view, then attaches itself,
 * which starts the first fetch. The view model calls back to switch the list, progress bar and
 * refresh spinner, to fill the adapter with articles unwrapped from response models, and to show a
 * retry snackbar. An article click passes through the view model back to openArticle, which opens
 * a pager over the adapter's current list. Ad callbacks go to the injected provider when one is
 * set.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.mostreadnewshome;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.MFApp;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.analytics.FirebaseAnalyticsEvent;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.models.utils.HomePopularResponseModel;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.MostReadArticlesRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.FullScreenCallbackProvider;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;

import timber.log.Timber;

public class MostReadNewsHomeFragment extends BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment implements
        MostReadNewsHomeView {

    public MostReadArticlesRecyclerViewAdapter adapter;
    public MostReadNewsHomeViewModel viewModel;
    public FullScreenCallbackProvider fullScreenCallbackProvider;

    public static MostReadNewsHomeFragment newInstance(FullScreenCallbackProvider fullScreenCallbackProvider) {
        MostReadNewsHomeFragment fragment = new MostReadNewsHomeFragment();
        // The provider lives only in a field. A fragment built without this factory has it null,
        // and createAdCallback then falls back to the base class.
        fragment.setFullScreenCallbackProvider(fullScreenCallbackProvider);
        return fragment;
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The adapter is reused if it already exists, so its articles survive a rebuilt view. The
        // click listener is set again each time so it points at the current view model.
        if (adapter == null) {
            adapter = new MostReadArticlesRecyclerViewAdapter(userManager);
        }
        // The cast picks the generic listener type, so the method reference can bind to it.
        adapter.setClickListener((OnPublicationClickListener<ArticleDTO>) viewModel::openArticle);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
        swipeRefreshLayout.setOnRefreshListener(() -> viewModel.refresh());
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
    public void setUpListeners(Bundle savedInstanceState) {
        super.setUpListeners(savedInstanceState);
        setupSwipeRefresh();
        setupRecyclerView();
        // Attaching must come last, because it starts a fetch whose results go into the adapter
        // created above.
        viewModel.attachView(this);
    }

    @Override
    public void openArticle(ArticleDTO article) {
        List<ArticleDTO> articles = adapter.getArticles();
        // indexOf relies on equals. An article not in the adapter's list gives -1 as the start
        // position.
        openFragment(PublicationDetailsPagerFragment.newInstance(articles, articles.indexOf(article)));
    }

    @Override
    public void onBecomeVisible() {
        // The same screen name is reported to several analytics and tracking services each time
        // the tab becomes visible.
        MFApp.getAnalyticsManager().trackScreen("Mais Lidas");

        // log analytics list
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Mais Lidas", FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        // getActivity is null when the fragment is not attached, so Chartbeat tracking is skipped
        // then.
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Mais Lidas", "Mais Lidas");
        }
        MFApp.trackSection("Mais Lidas");

    }

    @Override
    public void showArticles(List articles) {
        // The list is raw because the view interface declares it raw. Each element is cast to
        // HomePopularResponseModel, and entries that are null or have no article are dropped. For
        // example, 3 responses with one missing its article give 2 articles. A null input sets an
        // empty list.
        List<ArticleDTO> listNew = new ArrayList();

        if (articles != null) {
            for (Object responseObject : articles) {
                HomePopularResponseModel homePopularResponse = (HomePopularResponseModel) responseObject;
                if (homePopularResponse == null || homePopularResponse.getArticle() == null) {
                    continue;
                }
                listNew.add(homePopularResponse.getArticle());
            }
        }
        adapter.setArticles(listNew);
    }

    @Override
    public void hideProgressBar() {
        getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public boolean hasArticles() {
        // A null or empty adapter list counts as no articles. The view model uses this to choose
        // between the full progress bar and keeping the list visible.
        List<ArticleDTO> articles = adapter.getArticles();
        return !(articles == null || articles.isEmpty());
    }

    @Override
    public void showSnackbarWithRetry(io.reactivex.rxjava3.functions.Action action) {
        SnackbarHelper.showInternetError(getRecyclerView(), v -> {
            // Action.run may throw any Throwable, so a failing retry is logged here instead of
            // escaping the snackbar click.
            try {
                action.run();
            } catch (Throwable t) {
                Timber.e(t);
            }
        });
    }

    @Override
    public void showList() {
        getRecyclerView().setVisibility(View.VISIBLE);
    }

    public void setFullScreenCallbackProvider(FullScreenCallbackProvider fullScreenCallbackProvider) {
        this.fullScreenCallbackProvider = fullScreenCallbackProvider;
    }

    @Override
    public void stopRefreshing() {
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // is returned across configuration changes.
        viewModel = ViewModelProviders.of(this).get(MostReadNewsHomeViewModel.class);
    }

    @Override
    public InterstitialAdEventCallback createAdCallback(Runnable action) {
        if (fullScreenCallbackProvider != null) {
            return fullScreenCallbackProvider.createAdCallback(action);
        }
        return super.createAdCallback(action);
    }

}
