/*
 * Runs the latest-news home tab. attachView stores the view and starts the first load. There are
 * three kinds of request: the full content, the highlights and the next page of articles. Each one
 * runs on the io scheduler, delivers its result on the main thread and goes through the progress
 * transformer, so onProgressChanged can switch the loading widgets. Results and errors go straight
 * to the view, and errors also offer a retry snackbar. The view must be attached before any fetch
 * or progress callback runs, because these dereference it without a null check.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome;

import android.app.Application;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.ui.mvvm.ControlProgressBarViewModel;

import timber.log.Timber;

/**
 * View model for the latest-news home tab. Screen state is driven by progressCount from
 * ControlProgressBarViewModel, which changes through createProgressTransformer on each request.
 */
public class LastNewsHomeViewModel extends ControlProgressBarViewModel {

    public LastNewsHomeView view;
    /**
     * This is a static reference to the enum singleton, so every instance of this view model
     * shares the same repository.
     */
    public static final LastNewsHomeRepository newsRepository = LastNewsHomeRepository.INSTANCE;
    public Application application;

    public LastNewsHomeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @Override
    public void onProgressChanged() {

        // While a request is pending and the list is empty, the full progress bar replaces the
        // list. If items are already shown, the list stays visible and the lighter loading
        // indicator is used instead. At zero pending requests every indicator is cleared.
        if (progressCount > 0) {
            if (!hasArticles()) {
                view.hideLoading();
                view.stopRefreshing();
                view.showProgressBar();
                view.hideList();
            } else {
                view.showLoading();
                view.hideProgressBar();
                view.showList();
            }
        } else {
            view.hideLoading();
            view.stopRefreshing();
            view.hideProgressBar();
            view.showList();
        }

    }

    public final void fetchAll(boolean isOnRefresh) {

        // isOnRefresh is passed on unchanged to the repository. If the call fails, the retry is
        // always a forced refresh, whatever the original flag was.
        addDisposable(newsRepository.fetchLastNews(isOnRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.createProgressTransformer())
                .doOnError(throwable -> Timber.e(throwable, "fetchAll getLastNewsHomeInitialRequestSingle onError"))
                .subscribe(view::showHomeContent,
                        throwable -> view.showRetrySnackbar(() -> fetchAll(true))));
    }

    public void fetchHighlights() {
        addDisposable(newsRepository.fetchHighlights()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.createProgressTransformer())
                .doOnError(throwable -> Timber.e(throwable, "fetch highlights onError"))
                .subscribe(view::updateHighlights,
                        throwable -> view.showRetrySnackbar(() -> fetchAll(true))));
    }

    private boolean hasArticles() {
        return view.hasItems();
    }

    public final void fetchNewsPaginated(ArticleDTO lastArticle) {
        addDisposable(newsRepository.fetchMoreArticles(lastArticle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.createProgressTransformer())
                // stop endless loading on last page
                .doOnSuccess(response -> {
                    // doOnSuccess runs before subscribe, so endless loading is stopped before the
                    // page is appended. For example, 7 items against a per-request count of 10
                    // marks the last page.
                    if (response.size() < LastNewsHomeRepository.ARTICLE_ITEMS_COUNT_PER_REQUEST) {
                        view.stopEndlessLoading();
                    }
                })
                .doOnError(t -> Timber.e(t, "fetchNewsPaginated onFailure"))
                .subscribe(view::addArticles
                        , t -> view.showRetrySnackbar(() -> fetchNewsPaginated(lastArticle))));
    }

    public void attachView(LastNewsHomeView view) {
        // The view is assigned before fetchAll, because that call's callbacks use it.
        this.view = view;
        fetchAll(false);
    }

    public void showPublicationDetails(ArticleDTO article, List<ArticleDTO> currentArticles) {
        view.openArticle(article, currentArticles);
    }

    public void onHighlightClick(HighlightDTO highlightDTO, LiveGameElemDTO liveGameForHighlight) {
        // Priority is timeline first, then live game, then plain article. A live-game highlight
        // with no matching game only logs an error and opens nothing.
        if (highlightDTO.getTimeline() != null) {
            view.showTimeline(highlightDTO.getTimeline());
        } else {
            if (highlightDTO.isLiveGame()) {
                if (liveGameForHighlight != null) {
                    view.showLiveGame(liveGameForHighlight);
                } else {
                    Timber.e("liveGameElemDTO is null, highlight id: %s", highlightDTO.getId());
                }
            } else {
                view.showArticle(highlightDTO.getArtigo());
            }
        }
    }

    public void onDestaqueClick(Pagina.Destaque destaque) {
        view.showHighlight(destaque);
    }

    public void loadMore(ArticleDTO lastArticle) {
        fetchNewsPaginated(lastArticle);
    }

    public void onMultimediaClick(MultimediaDTO videoSelected) {
        view.showVideo(videoSelected);
    }

    public void refresh() {
        fetchAll(true);
    }


}
