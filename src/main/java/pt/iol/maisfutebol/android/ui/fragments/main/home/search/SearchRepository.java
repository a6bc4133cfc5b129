/*
 * Singleton enum wrapping the API client's article search, fetching pages of ITEMS_PER_REQUEST
 * results for a query.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.search;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public enum SearchRepository {

    INSTANCE;
    /**
     * The view model compares each page's size with this: fewer items means no further pages.
     */
    public static final int ITEMS_PER_REQUEST = 30;

    private APIClient apiClient;

    SearchRepository() {
        apiClient = APIClient.INSTANCE;
    }

    public Single<List<ArticleDTO>> fetchFirstPage(String query) {
        return apiClient.searchArticles(query, ITEMS_PER_REQUEST, null);
    }

    public Single<List<ArticleDTO>> fetchNextPage(String query, ArticleDTO lastArticle) {
        // Pages after the first use the last article already shown as the cursor; fetchFirstPage
        // passes null instead.
        return apiClient.searchArticlesByDto(query, ITEMS_PER_REQUEST, lastArticle);
    }
}
