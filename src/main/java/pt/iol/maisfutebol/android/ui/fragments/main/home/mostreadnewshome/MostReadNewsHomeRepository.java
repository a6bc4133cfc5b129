/*
 * An in-memory cache for the most-read list. A fetch calls the API on refresh or when nothing is
 * cached, and stores each successful result.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.mostreadnewshome;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import pt.iol.maisfutebol.android.models.utils.HomePopularResponseModel;
import pt.iol.maisfutebol.android.network.client.APIClient;

public enum MostReadNewsHomeRepository {
    INSTANCE();

    private APIClient apiClient = APIClient.INSTANCE;
    private List<HomePopularResponseModel> cachedResponse;

    public Single<List<HomePopularResponseModel>> fetchMostReadArticles(boolean isOnRefresh) {
        // A failed call leaves the previous cache in place.
        if (isOnRefresh || cachedResponse == null) {
            return apiClient.getMostReadNews()
                    .doOnSuccess(homePopularResponseModels -> cachedResponse = homePopularResponseModels);
        } else {
            return Single.just(cachedResponse);
        }
    }
}
