/*
 * Drives one news list for GenericNewsHomeFragment. bind stores the view, maps the tag to an API
 * list name and loads the first page, and later calls load more pages using the last shown article
 * as the cursor. Requests run on the io scheduler and results reach the view on the main thread. A
 * short page turns off endless scrolling, and failures show a retry that repeats the same request.
 * onProgressChanged turns the base class progress count into the views to show.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome;

import android.app.Application;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.mvvm.ControlProgressBarViewModel;

import timber.log.Timber;

public class GenericNewsHomeViewModel extends ControlProgressBarViewModel {
    public final GenericNewsHomeRepository repository;

    public String listName;
    public GenericNewsHomeView view;

    public GenericNewsHomeViewModel(@NonNull Application application) {
        super(application);
        repository = GenericNewsHomeRepository.INSTANCE;
    }

    public final void loadInitial(boolean refresh) {
        // Runs on the io scheduler, delivers on the main thread and goes through the base class
        // progress transformer before the articles reach the adapter.
        addDisposable(repository.getInitial(refresh, listName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(articles -> {
                    // A page shorter than the request size is the last one; with 30 requested and
                    // 12 returned, endless scrolling stops.
                    if (articles.size() < GenericNewsHomeRepository.ITEMS_PER_REQUEST) {
                        view.disableEndlessScroll();
                    }
                })
                .doOnError(t -> Timber.e(t, "getGenericNewsInitialSingle onFailure"))
                .compose(createProgressTransformer())
                .subscribe(view::addArticles,
                        t -> view.showInternetError(() -> loadInitial(true))));
    }

    public final void loadMoreArticles(ArticleDTO last) {
        addDisposable(repository.getPaginated(listName, last)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(articles -> {
                    if (articles.size() < GenericNewsHomeRepository.ITEMS_PER_REQUEST) {
                        view.disableEndlessScroll();
                    }
                })
                .doOnError(t -> Timber.e(t, "getGenericNewsPaginatedSingle onFailure"))
                .compose(createProgressTransformer())
                .subscribe(view::addArticles,
                        exception -> view.showInternetError(() -> loadMoreArticles(last))));
    }

    public void bind(GenericNewsHomeView view, String listName) {
        this.view = view;

        // Some tags map to a different list name on the API
        if(listName.equals("euro-2024")) {
            this.listName = "euro2024";
        } else if(listName.equals("mundial-2022")) {
            this.listName = "mundial2022";
        } else if(listName.equals("euro-2020")) {
            this.listName = "euro2020";
        } else {
            this.listName = listName;
        }

        // Every bind fetches a fresh first page and replaces the cached one.
        loadInitial(true);
    }

    public void openArticle(ArticleDTO article) {
        view.openArticleDetails(article);
    }

    public void onLoadMore(ArticleDTO lastArticle) {
        loadMoreArticles(lastArticle);
    }

    private boolean hasArticles() {
        return view.hasArticles();
    }

    public void refresh() {
        loadInitial(true);
    }

    @Override
    public void onProgressChanged() {
        // Loading with articles on screen shows only the footer spinner, and loading into an empty
        // list shows the full-screen progress bar with the list hidden. Once no load is in
        // progress, every indicator is hidden and the list is shown.
        if (progressCount > 0) {
            if (hasArticles()) {
                view.showLoadMore();
                view.hideProgressBar();
                view.showList();
            } else {
                view.showProgressBar();
                view.hideLoadMore();
                view.stopRefreshing();
                view.hideList();
            }
        } else {
            view.hideLoadMore();
            view.stopRefreshing();
            view.hideProgressBar();
            view.showList();
        }
    }
}
