/*
 * Runs the most-read tab. attachView stores the view and loads without forcing, so a cached
 * repository list is reused. refresh forces a network call. Progress counting from the shared
 * transformer switches the view's widgets. Results go to showArticles, and each error is logged
 * and offers a retry that forces a refresh.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.mostreadnewshome;

import android.app.Application;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.mvvm.ControlProgressBarViewModel;

import timber.log.Timber;

public class MostReadNewsHomeViewModel extends ControlProgressBarViewModel {

    public MostReadNewsHomeView view;
    public MostReadNewsHomeRepository repository = MostReadNewsHomeRepository.INSTANCE;

    public MostReadNewsHomeViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onProgressChanged() {

        // With a request pending and no articles, the progress bar replaces the list and the swipe
        // spinner is stopped, so only one indicator shows. With articles already shown, the list
        // stays and the spinner is left running.
        if (progressCount > 0) {
            if (!hasArticles()) {
                view.showProgressBar();
                view.hideList();
                view.stopRefreshing();
            } else {
                view.hideProgressBar();
                view.showList();
            }
        } else {
            view.stopRefreshing();
            view.hideProgressBar();
            view.showList();
        }
    }

    private boolean hasArticles() {
        return view.hasArticles();
    }


    public final void fetchMostRead(boolean onRefresh) {
        addDisposable(repository
                .fetchMostReadArticles(onRefresh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.createProgressTransformer())
                .doOnError(throwable -> Timber.e(throwable, "fetch getMostReadNewsArticles onError"))
                .subscribe(
                        view::showArticles,
                        throwable -> view.showSnackbarWithRetry(() -> fetchMostRead(true))));
    }

    public void attachView(MostReadNewsHomeView view) {
        // The view is set before fetching, because the fetch callbacks dereference it.
        this.view = view;
        fetchMostRead(false);
    }

    public void openArticle(ArticleDTO article) {
        view.openArticle(article);
    }

    public void refresh() {
        fetchMostRead(true);
    }
}
