/*
 * Loads news lists from the API and keeps the first page of each list in memory, keyed by list
 * name, inside one enum-backed shared instance. getInitial serves the cached page unless a refresh
 * is asked for or nothing usable is cached. getPaginated always goes to the network and never
 * caches. ITEMS_PER_REQUEST is also the page size the view model checks to find the last page.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.genericnewshome;

import io.reactivex.rxjava3.core.Single;

import java.util.HashMap;
import java.util.List;

import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public enum GenericNewsHomeRepository {
    INSTANCE;

    private final APIClient apiClient = APIClient.INSTANCE;

    /**
     * First page per list name; replaced by each network result from getInitial.
     */
    private final HashMap<String, List<ArticleDTO>> cachedResponses;

    public static final int ITEMS_PER_REQUEST = 30;

    GenericNewsHomeRepository() {
        cachedResponses = new HashMap<>();
    }

    public Single<List<ArticleDTO>> getInitial(boolean refresh, String listName) {
        if (refresh || !hasCachedArticles(listName)) {
            // A null cursor asks for the first page; the result overwrites the cache entry when
            // the request succeeds.
            return apiClient.getGenericLastNews(listName, ITEMS_PER_REQUEST, null)
                    .doOnSuccess(articles -> cachedResponses.put(listName, articles));
        } else {
            return Single.just(cachedResponses.get(listName));
        }
    }

    public Single<List<ArticleDTO>> getPaginated(String listName, ArticleDTO last) {
        // Fetches the page that follows the given article.
        return apiClient.getGenericLastNewsByDto(listName, ITEMS_PER_REQUEST, last);
    }

    public boolean hasCachedArticles(String listName) {
        if (cachedResponses.containsKey(listName)) {
            // A key mapped to a null or empty list counts as not cached, so getInitial fetches
            // again.
            return !SortedListUtils.isNullOrEmpty(cachedResponses.get(listName));
        }
        return false;
    }
}
