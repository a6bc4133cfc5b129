/*
 * Calls the view model makes on the news list screen: open an article, add articles, show or hide
 * the loading footer, stop endless scrolling and show a retry error.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome;

import io.reactivex.rxjava3.functions.Action;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.mvvm.RecyclerViewWithSwipeToRefreshAndProgressBarView;

public interface GenericNewsHomeView extends RecyclerViewWithSwipeToRefreshAndProgressBarView {
    void openArticleDetails(ArticleDTO article);

    boolean hasArticles();

    void showInternetError(Action callback);

    void showLoadMore();

    void disableEndlessScroll();

    void hideLoadMore();

    void addArticles(List articles);
}
