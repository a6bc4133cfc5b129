/*
 * Contract between SearchViewModel and the fragment that shows search results, adding article
 * opening, appending, empty state, loading footer and paging control to the base list view.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.search;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.mvvm.RecyclerViewWithSwipeToRefreshAndProgressBarView;

public interface SearchView extends RecyclerViewWithSwipeToRefreshAndProgressBarView {

    void openArticle(ArticleDTO articleDTO);

    void addArticles(List<ArticleDTO> articles);

    void hideEmptyView();

    void showEmptyView();

    void hideLoadingFooter();

    void showLoadingFooter();

    boolean hasItems();

    void stopLoadingMore();

}
