/*
 * Singleton that loads the data for the latest-news home screen through APIClient and keeps the
 * last full response in memory. fetchLastNews combines six requests into one
 * LastNewsHomeResponseWrapper and caches it, returning the cache unless a refresh is forced.
 * fetchHighlights and fetchMoreArticles serve the periodic highlight refresh and paging. The
 * wrapper can be written to and rebuilt from a Parcel, with one presence byte before each list.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome;

import android.os.Parcel;
import android.os.Parcelable;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.BaseTimeline;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.network.models.responses.wrappers.HighlightLiveGameDTOWrapper;

import timber.log.Timber;

public enum LastNewsHomeRepository {

    INSTANCE;

    /**
     * Request sizes: 8 items for each carousel, and 30 articles for the first news page and for
     * each later page.
     */
    public static final int ITEMS_COUNT_VIDEO_CAROUSEL = 8;
    public static final int ITEMS_COUNT_ARTICLE_CAROUSEL = 8;
    public static final int ARTICLE_ITEMS_COUNT_PER_REQUEST = 30;

    private APIClient apiClient;
    /**
     * Last successful combined response, shared by every caller of INSTANCE, and null until the
     * first fetch succeeds.
     */
    private LastNewsHomeResponseWrapper cachedResponse;

    LastNewsHomeRepository() {
        apiClient = APIClient.INSTANCE;
    }

    /**
     * Runs on the io scheduler, and errors reach the subscriber, unlike in fetchLastNews.
     */
    public Single<List<HighlightLiveGameDTOWrapper>> fetchHighlights() {
        return apiClient
                .getHighlightsWithLiveGames()
                .subscribeOn(Schedulers.io());
    }

    public Single<LastNewsHomeResponseWrapper> fetchLastNews(boolean forceRefresh) {
        // Without a forced refresh, a cached response is returned at once and no request is made.
        if (!forceRefresh && hasCachedResponse()) {
            return Single.just(cachedResponse);
        }

        // Each source subscribes on the io scheduler so the six requests run concurrently, and
        // each replaces an error with an empty value so one failure cannot fail the whole zip; zip
        // passes the results to the constructor in this argument order, which must match its
        // parameters.
        return Single
                .zip(apiClient
                                .getAllTimelines()
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable, "Error fetching timelines");
                                    return Single.just(new BaseTimeline(new ArrayList<>()));
                                }),
                        apiClient.getAllOnlives()
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable, "Error fetching onlives");
                                    return Single.just(new ArrayList<>());
                                }),
                        apiClient.getHighlightsWithLiveGames()
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable, "Error fetching highlights");
                                    return Single.just(new ArrayList<>());
                                }),
                        apiClient.getAllVideos("", ITEMS_COUNT_VIDEO_CAROUSEL)
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable, "Error fetching videos");
                                    return Single.just(new ArrayList<>());
                                }),
                        apiClient.getArticlesForCarousel(ITEMS_COUNT_ARTICLE_CAROUSEL)
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable, "Error fetching articles");
                                    return Single.just(new ArrayList<>());
                                }),
                        apiClient.getLastNews(ARTICLE_ITEMS_COUNT_PER_REQUEST, null)
                                .subscribeOn(Schedulers.io())
                                .onErrorResumeNext(throwable -> {
                                    Timber.e(throwable, "Error fetching news");
                                    return Single.just(new ArrayList<>());
                                }),

                        LastNewsHomeResponseWrapper::new
                )
                .doOnSuccess(response -> cachedResponse = response);
    }

    /**
     * Later pages use lastArticle as the cursor and request 30 more articles; no scheduler is set
     * here.
     */
    public Single<List<ArticleDTO>> fetchMoreArticles(ArticleDTO lastArticle) {
        return apiClient.getLastNewsByDto(ARTICLE_ITEMS_COUNT_PER_REQUEST, lastArticle);
    }

    public boolean hasCachedResponse() {
        return cachedResponse != null;
    }

    /**
     * Holds the six home sections as loaded, and any list may be null after unparceling if it was
     * null when written.
     */
    public static class LastNewsHomeResponseWrapper implements Parcelable {
        public final List highlights;

        public final List news;

        public final List onlives;

        public final List articles;

        public final List videos;

        /**
         * Not final, unlike the lists, because the Parcel constructor assigns it in two steps.
         */
        public BaseTimeline timeline;

        public LastNewsHomeResponseWrapper(BaseTimeline timeline, List onlives, List highlights, List videos, List articles, List news) {
            this.timeline = timeline;
            this.onlives = onlives;
            this.highlights = highlights;
            this.videos = videos;
            this.articles = articles;
            this.news = news;
        }

        public List getArticles() {
            return articles;
        }

        public List getHighlights() {
            return highlights;
        }

        public List getNews() {
            return news;
        }

        public List getOnlives() {
            return onlives;
        }

        public BaseTimeline getTimeline() {
            return timeline;
        }

        public List getVideos() {
            return videos;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Each field writes a presence byte, 1 followed by its list or 0 alone, in a fixed order
         * that the Parcel constructor reads back; for example, a null onlives adds only the byte
         * 0. The timeline is stored only as its list of timelines.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (timeline == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(timeline.getTimelines());
            }
            if (onlives == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(onlives);
            }
            if (highlights == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(highlights);
            }
            if (videos == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(videos);
            }

            if (articles == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(articles);
            }

            if (news == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeList(news);
            }
        }


        public static final Parcelable.Creator<LastNewsHomeResponseWrapper> CREATOR = new Parcelable.Creator<LastNewsHomeResponseWrapper>() {
            @Override
            public LastNewsHomeResponseWrapper createFromParcel(Parcel parcel) {
                return new LastNewsHomeResponseWrapper(parcel);
            }

            @Override
            public LastNewsHomeResponseWrapper[] newArray(int num) {
                return new LastNewsHomeResponseWrapper[num];
            }
        };

        /**
         * Reads the bytes and lists in exactly the order writeToParcel wrote them, so reordering
         * either side breaks every field that follows; element class loaders let readList rebuild
         * the parcelable items.
         */
        public LastNewsHomeResponseWrapper(Parcel input) {
            this.timeline = null;
            if (input.readByte() == 1) {
                List<Pagina.Destaque> timelines = new ArrayList<>();
                input.readList(timelines, Pagina.Destaque.class.getClassLoader());
                // A new BaseTimeline is built around the restored list.
                this.timeline = new BaseTimeline(timelines);
            }
            if (input.readByte() == 1) {
                this.onlives = new ArrayList<MultimediaDTO>();
                input.readList(this.onlives, MultimediaDTO.class.getClassLoader());
            } else onlives = null;

            if (input.readByte() == 1) {
                this.highlights = new ArrayList<HighlightLiveGameDTOWrapper>();
                input.readList(this.highlights, HighlightLiveGameDTOWrapper.class.getClassLoader());
            } else highlights = null;

            if (input.readByte() == 1) {
                this.videos = new ArrayList<MultimediaDTO>();
                input.readList(this.videos, MultimediaDTO.class.getClassLoader());
            } else videos = null;

            if (input.readByte() == 1) {
                this.articles = new ArrayList<ArticleDTO>();
                input.readList(this.articles, ArticleDTO.class.getClassLoader());
            } else articles = null;

            if (input.readByte() == 1) {
                this.news = new ArrayList<ArticleDTO>();
                input.readList(this.news, ArticleDTO.class.getClassLoader());
            } else news = null;
        }
    }
}
