/*
 * These are the screen callbacks MostReadNewsHomeViewModel uses, added on top of the parent list,
 * progress-bar and refresh operations.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.mostreadnewshome;

import io.reactivex.rxjava3.functions.Action;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.mvvm.RecyclerViewWithSwipeToRefreshAndProgressBarView;

public interface MostReadNewsHomeView extends RecyclerViewWithSwipeToRefreshAndProgressBarView {

    void openArticle(ArticleDTO article);

    void showArticles(List articles);

    boolean hasArticles();

    void showSnackbarWithRetry(Action retryAction);
}
