/*
 * Shows the home list of latest articles, highlights, videos and timelines, and acts as the view
 * that LastNewsHomeViewModel drives. The view model is fetched in onCreate and attached in
 * setUpListeners or after a consent event. It then calls back into methods such as
 * showHomeContent, addArticles and the show methods used for navigation, while adapter click
 * listeners and the endless scroll listener call into it. showHomeContent checks whether any
 * highlight carries a live game and, if so, starts a handler chain that refetches highlights every
 * 60 seconds. onPause stops that chain and onResume restarts it, and refreshActive records whether
 * it is scheduled.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import pt.iol.maisfutebol.android.network.models.responses.TimelineDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.network.models.responses.wrappers.HighlightLiveGameDTOWrapper;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.HomeLastNewsRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.FullScreenCallbackProvider;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.home.timeline.TimelineFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsPagerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.videos.VideosListAndPlayerWithToolbarFragment;
import pt.iol.maisfutebol.android.ui.helpers.EndlessRecyclerViewScrollListener;
import pt.iol.maisfutebol.android.ui.helpers.SnackbarHelper;

import timber.log.Timber;

public class LastNewsHomeFragment extends BaseRecyclerViewWithSwipeToRefreshAndProgressBarFragment implements LastNewsHomeView {


    /**
     * Optional source of interstitial ad callbacks, set only through newInstance or
     * setFullScreenCallbackProvider, and null when none was given.
     */
    public FullScreenCallbackProvider callbackProvider;
    public LastNewsHomeViewModel viewModel;
    public HomeLastNewsRecyclerViewAdapter adapter;
    public EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Bound to the looper of the thread that constructs the fragment, and used only to schedule
     * the highlight refresh chain.
     */
    public Handler handler = new Handler();
    /**
     * refreshActive is true while the refresh chain counts as scheduled, and hasLiveGame holds the
     * result of the last live-game scan in showHomeContent; onPause and onResume check both before
     * stopping or restarting the chain.
     */
    public Runnable refreshRunnable;
    public boolean refreshActive = false;
    public boolean hasLiveGame = false;

    /**
     * The framework recreates fragments through this no-arg constructor, so an instance made that
     * way has no callbackProvider and createAdCallback falls back to the base implementation.
     */
    public LastNewsHomeFragment() { }

    public static LastNewsHomeFragment newInstance(FullScreenCallbackProvider fullScreenCallbackProvider) {
        LastNewsHomeFragment fragment = new LastNewsHomeFragment();
        fragment.setFullScreenCallbackProvider(fullScreenCallbackProvider);
        return fragment;
    }

    private void setupSwipeRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.mf_orange, R.color.mf_blue);
        // A pull-to-refresh releases the article carousel before asking the view model to reload,
        // the same order showHomeContent uses before it replaces the sections.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (adapter != null) {
                adapter.releaseArticlesCarousel();
            }
            viewModel.refresh();
        });
    }

    @Override
    public void hideLoading() {
        if (adapter != null) {
            adapter.setLoading(false, true);
        }
    }

    @Override
    public void showList() {
        getRecyclerView().setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        if (adapter != null) {
            adapter.setLoading(true, true);
        }
    }

    @Override
    public void showTimeline(TimelineDTO timelineDTO) {
        // A null timeline is ignored, and a missing capa still opens the timeline, with an empty
        // third argument in place of the path.
        if (timelineDTO != null) {
            if (timelineDTO.getCapa() != null) {
                // The numeric id becomes a string by concatenation, so id 42 is passed as "42".
                openFragment(TimelineFragment.newInstance(timelineDTO.getId() + "", timelineDTO.getTitleTimeline(), timelineDTO.getCapa().getCaminhoAbsoluto()));
            } else {
                openFragment(TimelineFragment.newInstance(timelineDTO.getId() + "", timelineDTO.getTitleTimeline(), ""));
            }
        }
    }

    @Override
    public void stopRefreshing() {
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    public void showVideo(MultimediaDTO multimediaDTO) {
        openFragment(VideosListAndPlayerWithToolbarFragment.newInstanceForMultimedia("", multimediaDTO));
    }
    @Override
    public void showHighlight(Pagina.Destaque destaque) {
        // Each value starts empty and is replaced only when the whole chain of getters up to it is
        // non-null, so TimelineFragment always receives three non-null strings; for example, a
        // destaque whose timeline has no capa opens with id and titulo filled and an empty path.
        String id = "";
        String titulo = "";
        String caminhoAbsoluto = "";
        if (destaque != null && destaque.getTimeLine() != null) {
            id = destaque.getTimeLine().getId();
            if (id == null) {
                id = "";
            }
            titulo = destaque.getTimeLine().getTitulo();
            if (titulo == null) {
                titulo = "";
            }
            if (destaque.getTimeLine().getCapa() != null) {
                caminhoAbsoluto = destaque.getTimeLine().getCapa().getCaminhoAbsoluto();
                if (caminhoAbsoluto == null) {
                    caminhoAbsoluto = "";
                }
            }
        }
        openFragment(TimelineFragment.newInstance(id, titulo, caminhoAbsoluto));
    }

    @Override
    public void showLiveGame(LiveGameElemDTO liveGameElemDTO) {
        openFragment(LiveGameDetailsPagerFragment.newInstanceFromGame(liveGameElemDTO));
    }

    @Override
    public void updateHighlights(List highlights) {
        if (adapter != null) {
            adapter.setHighlightsList(highlights, true);
        }
    }

    @Override
    public void hideList() {
        getRecyclerView().setVisibility(View.GONE);
    }

    @Override
    public void hideProgressBar() {
        getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public void showRetrySnackbar(Action func) {
        // Action.run is declared to throw Throwable, so the retry is wrapped and any failure from
        // it is only logged.
        SnackbarHelper.showInternetError(getView(), view -> {
            try {
                func.run();
            } catch (Throwable throwable) {
                Timber.e(throwable);
            }
        });
    }

    @Override
    public void stopEndlessLoading() {
        scrollListener.setEnabled(false);
    }

    @Override
    public boolean hasItems() {
        // True only when the adapter's collected articles are non-null and non-empty; highlights
        // and the other sections do not count.
        List articles = adapter.collectArticles();
        return articles != null && !articles.isEmpty();
    }

    @Override
    public void showProgressBar() {
        getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        // attachView comes after the swipe and recycler setup, so the adapter exists by the time
        // the view model starts calling back into this view.
        super.setUpListeners(savedInstanceState);
        setupSwipeRefresh();
        // Consent is not assumed here, so existing rows are not force-rebound.
        setupRecyclerView(false);
        viewModel.attachView(this);
    }

    @Override
    public void onBecomeVisible() {
        // The same screen name goes to every analytics channel each time the page becomes visible;
        // the Chartbeat tracker needs a context, so it is skipped when there is no activity.
        MFApp.getAnalyticsManager().trackScreen("Últimas");
        MFApp.getFirebaseAnalyticsManager().logEvent(new FirebaseAnalyticsEvent("Últimas", FirebaseAnalyticsEvent.ContentType.LIST.getLabel()));
        if (getActivity() != null) {
            Tracker.trackView(getActivity().getBaseContext(), "Últimas", "Últimas");
        }
        MFApp.trackSection("Últimas");
    }

    @Override
    public void addArticles(List articles) {
        if (adapter != null) {
            adapter.addSortedArticles(articles, true);
        }
    }
    @Override
    public void openArticle(ArticleDTO publication, List articlesToPassOnIntent) {
        // indexOf relies on ArticleDTO equality; when the publication is not in the list nothing
        // opens and only an error is logged, otherwise the pager starts at that position, so the
        // third item opens at index 2.
        int index = articlesToPassOnIntent.indexOf(publication);
        if (index >= 0) {
            openFragment(PublicationDetailsPagerFragment.newInstance(articlesToPassOnIntent, index));
        } else {
            Timber.e("index < 0");
        }
    }
    @Override
    public void showArticle(ArticleDTO articleDTO) {
        // Passes every article the adapter holds, so the pager can move across all of them.
        openArticle(articleDTO, adapter.collectArticles());
    }

    /**
     * Can run more than once: the layout manager and scroll listener are new on each call, but the
     * adapter and its click listeners are built only the first time and then reused.
     */
    public final void setupRecyclerView(boolean isConsentReceived) {
        RecyclerView recyclerView = getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new HomeLastNewsRecyclerViewAdapter(getContext(), userManager);
            adapter.setTimelineClickListener(destaque -> viewModel.onDestaqueClick(destaque));
            adapter.setHighlightClickListener((highlight, liveGame) -> viewModel.onHighlightClick(highlight, liveGame));
            adapter.setMultimediaClickListener(multimedia -> viewModel.onMultimediaClick(multimedia));
            // Primary clicks give the pager all collected articles, while secondary clicks below
            // give it the adapter's section items instead.
            adapter.setPublicationClickListener((OnPublicationClickListener<ArticleDTO>) article -> viewModel.showPublicationDetails(article, adapter.collectArticles()));
            adapter.setSecondaryPublicationClickListener((OnPublicationClickListener<ArticleDTO>) article -> {
                // An article with a video URL opens the video player by its id instead of the
                // article pager.
                if (article.getUrlVideo() != null) {
                    openFragment(VideosListAndPlayerWithToolbarFragment.newInstance("", article.getId()));
                } else {
                    viewModel.showPublicationDetails(article, (List) adapter.getSectionItems());
                }
            });
        }

        recyclerView.setAdapter(adapter);

        // After consent, every row is rebound through a full data-set change.
        if (isConsentReceived && adapter != null) {
            adapter.notifyDataSetChanged();
        }

        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public int getLoadingItemCount() {
                // Reports one extra item while the adapter is loading, otherwise none.
                return adapter.isLoading() ? 1 : 0;
            }

            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                if (adapter != null) {
                    // The last loaded article serves as the paging cursor, and no page is
                    // requested while there is none.
                    ArticleDTO lastArticle = adapter.getLastArticle();
                    if (lastArticle != null) {
                        // Posting defers loadMore until after the current scroll callback has
                        // returned.
                        recyclerView.post(() -> viewModel.loadMore(lastArticle));
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showHomeContent(LastNewsHomeRepository.LastNewsHomeResponseWrapper responseWrapper) {

        // The live-game scan runs only when highlights are non-empty; otherwise hasLiveGame and
        // any scheduled chain keep their previous state.
        List<HighlightLiveGameDTOWrapper> highlights = responseWrapper.getHighlights();
        if (highlights != null && !highlights.isEmpty()) {
            hasLiveGame = false;

            // Stops at the first highlight whose live game reports isAoVivo.
            for (HighlightLiveGameDTOWrapper highlight : highlights) {
                LiveGameElemDTO liveGame = highlight.getLiveGameElemDTO();
                if (liveGame != null && liveGame.isAoVivo()) {
                    hasLiveGame = true;
                    break;
                }
            }


            if (hasLiveGame) {
                // Cancels any pending post of the old runnable before the field is replaced, so
                // two chains do not run side by side.
                if (handler != null && refreshRunnable != null) {
                    refreshActive = false;
                    handler.removeCallbacks(refreshRunnable);
                }

                // refresh the highlights every minute while a game is live
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        viewModel.fetchHighlights();
                        // Reposting through getRefreshRunnable schedules whichever runnable the
                        // field holds at that moment, so a later replacement of refreshRunnable
                        // takes over the chain.
                        getHandler(LastNewsHomeFragment.this).postDelayed(getRefreshRunnable(LastNewsHomeFragment.this), 60000);
                    }
                };
                // The first fetch happens immediately, not after a minute. Each live-game content
                // update restarts the chain; content that arrives while paused leaves it to
                // onResume.
                if (isResumed()) {
                    refreshRunnable.run();
                    refreshActive = true;
                }
            } else {
             //remover o refresh se não houver jogo ao vivo
                if (handler != null && refreshRunnable != null) {
                    refreshActive = false;
                    handler.removeCallbacks(refreshRunnable);
                }
            }
        }
        if (adapter != null) {
            // The carousel is released before the sections are replaced, and the sections are
            // applied only once the adapter exists.
            adapter.releaseArticlesCarousel();
            adapter.updateSections(responseWrapper.getTimeline().getTimelines(),
                    responseWrapper.getOnlives(),
                    responseWrapper.getHighlights(),
                    responseWrapper.getVideos(),
                    responseWrapper.getArticles(),
                    responseWrapper.getNews());
        }
    }



    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            adapter.releaseArticlesCarousel();
        }

        // Stops the chain only while it is scheduled for a live game, and clears refreshActive so
        // that onResume knows to restart it.
        if (handler != null && refreshRunnable != null && refreshActive && hasLiveGame) {
            refreshActive = false;
            handler.removeCallbacks(refreshRunnable);
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Restarts the chain only when a runnable exists, it is not already marked active and the
        // last scan found a live game.
        if (refreshRunnable != null && !refreshActive && hasLiveGame) {
            refreshActive = true;
            refreshRunnable.run();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment and must exist before setUpListeners or the
        // consent event calls attachView.
        viewModel = ViewModelProviders.of(this).get(LastNewsHomeViewModel.class);
    }

    @Override
    public void onStop() {
        if (adapter != null)
            adapter.releaseArticlesCarousel();
        super.onStop();
    }

    @Subscribe
    public void onConsentReceivedEvent(ConsentReceivedEvent consentReceivedEvent) {
        // Reads the stored consent flag, which is false when never written, then reruns the same
        // setup as setUpListeners with that flag.
        boolean isConsentReceived = preferences.getBoolean("consent", false);

        setupSwipeRefresh();
        setupRecyclerView(isConsentReceived);
        viewModel.attachView(this);
    }

    @Override
    public InterstitialAdEventCallback createAdCallback(Runnable onDismiss) {
        // Delegates to the provider when one was given, otherwise to the base fragment.
        if (callbackProvider != null) {
            return callbackProvider.createAdCallback(onDismiss);
        }
        return super.createAdCallback(onDismiss);
    }

    public void setFullScreenCallbackProvider(FullScreenCallbackProvider callbackProvider) {
        this.callbackProvider = callbackProvider;
    }


    /**
     * These static accessors read the instance fields; the refresh runnable uses getHandler and
     * getRefreshRunnable to reschedule itself.
     */
    public static HomeLastNewsRecyclerViewAdapter getAdapter(LastNewsHomeFragment fragment) {
        return fragment.adapter;
    }

    public static LastNewsHomeViewModel getViewModel(LastNewsHomeFragment fragment) {
        return fragment.viewModel;
    }

    public static Handler getHandler(LastNewsHomeFragment fragment) {
        return fragment.handler;
    }

    public static Runnable getRefreshRunnable(LastNewsHomeFragment fragment) {
        return fragment.refreshRunnable;
    }

}
