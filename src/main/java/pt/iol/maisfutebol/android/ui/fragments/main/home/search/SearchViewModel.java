/*
 * Runs search requests for SearchFragment and turns their progress and results into view calls.
 * attach stores the view and query and starts the first fetch; later pages are fetched after a
 * given article, and each result is appended through addArticles. Whether the list already has
 * items decides between the full-screen progress bar and the loading footer, and between hiding
 * and showing the empty view.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.search;

import android.app.Application;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.mvvm.ControlProgressBarViewModel;

import timber.log.Timber;

public class SearchViewModel extends ControlProgressBarViewModel {

    public SearchView view;

    public SearchRepository repository = SearchRepository.INSTANCE;
    public String query;

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onProgressChanged() {
        // progressCount comes from the base class. Example: the first search in flight with
        // nothing loaded shows the full progress bar; a later page with items loaded shows only
        // the footer; finishing with zero results shows the empty view.
        if (progressCount > 0) {
            if (hasItems()) {
                view.showLoadingFooter();
                view.hideProgressBar();
            } else {
                view.showProgressBar();
                view.hideLoadingFooter();
                view.stopRefreshing();
            }
        } else {
            if (hasItems()) {
                view.hideLoadingFooter();
                view.stopRefreshing();
                view.hideProgressBar();
                view.hideEmptyView();
            } else {
                view.hideLoadingFooter();
                view.stopRefreshing();
                view.hideProgressBar();
                view.showEmptyView();
            }
        }
    }


    public final void fetchFirstPage() {
        // Network work runs on the io scheduler and results arrive on the main thread so the view
        // can be touched; failures are only logged and leave the list as it was.
        addDisposable(repository.fetchFirstPage(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(createProgressTransformer())
                .doOnSuccess(list -> {
                    // With 30 per request, a page of, say, 12 articles is the last one, so paging
                    // is switched off before those articles are appended.
                    if (list.size() < SearchRepository.ITEMS_PER_REQUEST) {
                        view.stopLoadingMore();
                    }
                })
                .subscribe(view::addArticles, e -> Timber.e(e, "searchArticles onFailure")));
    }


    private void fetchArticlesAfter(ArticleDTO lastArticle) {
        addDisposable(repository.fetchNextPage(query, lastArticle)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(createProgressTransformer())
                .doOnSuccess(list -> {
                    if (list.size() < SearchRepository.ITEMS_PER_REQUEST) {
                        view.stopLoadingMore();
                    }
                })
                .subscribe(view::addArticles, e -> Timber.e(e, "searchArticles onFailure")));
    }

    /**
     * Must run before any other call here, since every path goes through view.
     */
    public void attach(SearchView view, String query) {
        this.view = view;
        this.query = query;
        fetchFirstPage();
    }

    public void onArticleClick(ArticleDTO articleDTO) {
        view.openArticle(articleDTO);
    }

    public void loadMoreArticles(ArticleDTO lastArticle) {
        fetchArticlesAfter(lastArticle);
    }

    public void refresh() {
        // Refresh reuses the first-page request with the stored query.
        fetchFirstPage();
    }

    public boolean hasItems() {
        return view.hasItems();
    }
}
