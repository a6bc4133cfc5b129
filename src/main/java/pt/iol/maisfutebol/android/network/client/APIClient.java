/*
 * Wraps one Retrofit service in an enum singleton and exposes each backend call as an RxJava
 * Single, as a Completable, or as a request queued with a callback. The constructor builds one
 * Gson and one OkHttpClient, then a Retrofit instance that uses both. Every request method goes
 * through getApiService, which lazily creates the RestAPIService proxy. Most methods forward one
 * call, some unwrap BaseResponse or BaseResponseList envelopes, and a few combine several
 * requests: galleries fetched in parallel after an article, two highlight feeds merged and then
 * given live-game data, and live competitions passed through a visibility check before their games
 * are fetched. The news, search and video lists share one date-filter string built from an
 * optional reference Calendar.
 */
package pt.iol.maisfutebol.android.network.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.models.iguia.CalendarRound;
import pt.iol.maisfutebol.android.models.iguia.Country;
import pt.iol.maisfutebol.android.models.iguia.League;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.models.utils.HomePopularResponseModel;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.RoundsOrPhasesDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SeasonElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SponsorDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.PersonCalledDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;
import pt.iol.maisfutebol.android.network.client.apiservices.RestAPIService;
import pt.iol.maisfutebol.android.network.client.interceptors.AcceptJsonInterceptor;
import pt.iol.maisfutebol.android.network.client.interceptors.BasicAuthInterceptor;
import pt.iol.maisfutebol.android.network.client.typeadapter.CalendarTypeAdapter;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseResponse;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseResponseList;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.GalleryDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.BaseTimeline;
import pt.iol.maisfutebol.android.network.models.responses.wrappers.HighlightLiveGameDTOWrapper;
import pt.iol.maisfutebol.android.network.models.utils.BaseDTOUtils;
import pt.iol.maisfutebol.android.utils.ArrayUtils;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * An enum with a single constant, so the JVM creates the instance, and with it the whole HTTP
 * stack, once when the class is initialized.
 */
public enum APIClient {

    INSTANCE;

    /**
     * Read and write may take up to 60 s, while opening a connection fails after 15 s, so a slow
     * response is given much longer than a slow connect.
     */
    private static final int NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS = 60;
    private static final int NETWORK_CONNECT_TIMEOUT_IN_SECONDS = 15;

    private final Gson gson;
    private final OkHttpClient client;
    private final Retrofit retrofit;

    /**
     * Not final because it is created on the first getApiService call rather than in the
     * constructor.
     */
    private RestAPIService apiService;

    /**
     * Order matters: gson and client must be assigned before the Retrofit builder reads them. The
     * RxJava3 adapter lets service methods return Single or Completable, and the Gson converter
     * parses bodies with the Calendar-aware Gson.
     */
    APIClient() {
        gson = createGson();
        client = createHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Static, so the same configuration can be built without the singleton; each call returns a
     * new Gson. Calendar fields go through CalendarTypeAdapter, and lenient mode lets the parser
     * accept JSON that is not strictly well formed.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Calendar.class, new CalendarTypeAdapter())
                .setLenient()
                .create();
    }

    /**
     * Each call returns a new client. OkHttp runs application interceptors in the order they were
     * added, so BasicAuthInterceptor sees each request before AcceptJsonInterceptor does. Failed
     * connections are retried by OkHttp itself.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(NETWORK_READ_WRITE_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(NETWORK_CONNECT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // add necessary interceptors
        builder.interceptors().add(BasicAuthInterceptor.create());
        builder.interceptors().add(new AcceptJsonInterceptor());
        return builder.build();
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Creates the Retrofit proxy on the first call and returns the same instance on every later
     * call.
     */
    public final RestAPIService getApiService() {
        if (apiService == null) {
            apiService = retrofit.create(RestAPIService.class);
        }
        return apiService;
    }

    /**
     * Simple forwards like this hand back the service's Single unchanged; the response type is
     * fixed by the service interface, not by this class.
     */
    public Single<List<ArticleDTO>> getAllOnlives() {
        return getApiService().getAllOnlives();
    }

    public Single<List<MultimediaDTO>> getAllOnlivesM() {
        return getApiService().getAllOnlivesM();
    }

    /**
     * Shortcut for the newest videos: passing a null date makes getAllVideosAtDate send the
     * default filter.
     */
    public Single<List<MultimediaDTO>> getAllVideos(String categoryId, int nbResults) {
        return getAllVideosAtDate(categoryId, nbResults, null);
    }

    /**
     * The filter is "LE::agora" when data is null and "LT::Date(<millis>)" otherwise. For example,
     * a Calendar at 1500 ms gives "LT::Date(1500)". The envelope is then unwrapped to its elem
     * list.
     */
    public Single<List<MultimediaDTO>> getAllVideosAtDate(String categoryId, int nbResults, Calendar data) {
        String dateString = (data==null) ? "LE::agora" : "LT::Date(" + data.getTimeInMillis() + ")";
        return getApiService().getAllVideos(categoryId, dateString, nbResults).map(BaseResponseList::getElem);
    }

    /**
     * Uses the reference item's getData() as the date, so the request is anchored on that item; a
     * null DTO behaves like getAllVideos.
     */
    public Single<List<MultimediaDTO>> getAllVideosByDto(String categoryId, int nbResults, MultimediaDTO referenceDto) {
        return getAllVideosAtDate(categoryId, nbResults, referenceDto != null ? referenceDto.getData() : null);
    }

    /**
     * Callback style rather than Rx: the Retrofit Call is queued to run asynchronously, and its
     * outcome reaches only the given callback.
     */
    public void enqueueSmartTop(String api, Callback<Void> callback) {
        getApiService().smartTopEncoded(api).enqueue(callback);
    }

    public void enqueueScreenView(String weborama, Callback<ResponseBody> callback) {
        getApiService().screenViewWeborama(weborama).enqueue(callback);
    }

    public Single<BaseTimeline> getAllTimelines() {
        return getApiService().getAllTimelines();
    }

    public Single<BaseTimeline> getTimelineDetails(String eventID, String equipaID, int extraTimeNrChanges) {
        return getApiService().getTimelineDetails(eventID, equipaID, extraTimeNrChanges);
    }

    public Single<RoundsOrPhasesDTO> getRoundsPerComp(int compId) {
        return getApiService().getRoundsPerComp(compId);
    }

    public Single<String> getActiveRound() {
        return getApiService().getActiveRound();
    }

    public Single<List<LiveGameElemDTO>> getGamesInRound(String roundID) {
        return getApiService().getGamesInRound(roundID);
    }

    public Single<List<LiveGameElemDTO>> getGamesPerTeam(int teamID, int compID) {
        return getApiService().getGamesPerTeam(teamID, compID);
    }

    public Single<List<Ranking>> getRankings(int roundID) {
        return getApiService().getRankings(roundID);
    }

    public Single<List<PlayerElemDTO>> getTeamSquad(int teamId) {
        return getApiService().getTeamSquad(teamId);
    }


    /**
     * Same date-filter rule as getAllVideosAtDate; a null referenceDate sends the default filter.
     */
    public Single<List<ArticleDTO>> searchArticles(String searchQuery, int nbResults, Calendar referenceDate) {
        String dateString = (referenceDate==null) ? "LE::agora" : "LT::Date(" + referenceDate.getTimeInMillis() + ")";
        return getApiService().searchArticles(searchQuery, dateString, nbResults).map(BaseResponseList::getElem);
    }

    /**
     * A null referenceDto, or one whose getData() is null, gives the default filter.
     */
    public Single<List<ArticleDTO>> searchArticlesByDto(String searchQuery, int nbResults, ArticleDTO referenceDto) {
        return searchArticles(searchQuery, nbResults, referenceDto != null ? referenceDto.getData() : null);
    }

    // GUIA MODULE

    public Single<List<League>> getGuiaLeagues(int type) {
        return getApiService().getLeaguesGuiaMF(type);
    }

    public Single<List<CalendarRound>> getStages(String leagueId) {
        return getApiService().getStages(leagueId);
    }

    public Single<List<StandingsElemDTO>> getGuiaStandings(String stageId) {
        return getApiService().getIGuiaStandings(stageId);
    }

    public Single<List<PlayerElemDTO>> getGuiaTeamSquad(int id) {
        return getApiService().getIGuiaTeamSquad(id);
    }

    public Single<List<SeasonElemDTO>> getGuiaTeamPlayerSeasons(int id) {
        return getApiService().getIGuiaTeamPlayerSeasons(id);
    }

    public Single<List<LiveGameElemDTO>> getGuiaTeamCalendar(int teamId, String teamLogic) {
        return getApiService().getIGuiaTeamCalendar(teamId, teamLogic);
    }

    // GUIA CALENDAR
    public Single<List<LiveGameElemDTO>> getGuiaCalendar(int stageId) {
        return getApiService().getIGuiaCalendar(stageId);
    }

    public Single<SponsorDTO> getGuiaSponsor() {
        return getApiService().getIGuiaSponsor();
    }

    public Single<List<LiveGameElemDTO>> getGuiaStageCalendar(int calendarId) {
        return getApiService().getIGuiaStageCalendar(calendarId);
    }


    /**
     * Unwraps the single-element envelope; getArticleWithGalleries calls it for each gallery that
     * needs its multimedia.
     */
    public Single<GalleryDTO> getGallery(String galleryId) {
        return getApiService().getGalleryDetails(galleryId).map(BaseResponse::getElemento);
    }

    // fetches the article and then its galleries with parallel requests
    public Single<ArticleDTO> getArticleWithGalleries(String articleId) {
        return getArticleDetails(articleId)
                .flatMap((articleDTO -> {
                    // One Single per gallery, in the article's order. Galleries that need no
                    // request are wrapped as they are, so they keep their position.
                    List<Single<GalleryDTO>> singleList = new ArrayList<>();

                    if (articleDTO.hasGallery()) {
                        List<GalleryDTO> originalList = articleDTO.getGalleries();
                        for (int i = 0; i < originalList.size(); i++) {
                            GalleryDTO gallery = originalList.get(i);

                            // Only galleries flagged by shouldFetchMultimedias cause a request;
                            // each one subscribes on the io scheduler, so the requests run in
                            // parallel.
                            if(gallery.shouldFetchMultimedias()) {
                                singleList.add(
                                        getGallery(gallery.getId())
                                                .subscribeOn(Schedulers.io())
                                        );
                            } else {
                                singleList.add(Single.just(gallery));
                            }
                        }
                    }

                    // zip emits only after every gallery Single succeeds, and it emits in source
                    // order; one failed request fails the whole result. An article with no
                    // galleries skips zip and is returned directly.
                    if(singleList.size() > 0) {
                        return Single.zip(singleList, (galleries) -> {
                            // The article's own list is cleared and refilled in place, so the same
                            // DTO is returned. Example: galleries [A, B] where only B needs
                            // fetching become [A, fetched B].
                            articleDTO.getGalleries().clear();
                            for(Object gallery : galleries) {
                                GalleryDTO fetchedGallery = (GalleryDTO) gallery;
                                articleDTO.getGalleries().add(fetchedGallery);
                            }

                            return articleDTO;
                        });
                    } else {
                        return Single.just(articleDTO);
                    }
                }));
    }

    /**
     * Same date-filter rule as getAllVideosAtDate, built from referenceDate.
     */
    public Single<List<ArticleDTO>> getLastNews(int nbResults, Calendar referenceDate) {
        String dateString = (referenceDate==null) ? "LE::agora" : "LT::Date(" + referenceDate.getTimeInMillis() + ")";
        return getApiService().getLastNews(dateString, nbResults).map(BaseResponseList::getElem);
    }

    /**
     * A null referenceDto gives the default filter, which asks for the first page.
     */
    public Single<List<ArticleDTO>> getLastNewsByDto(int nbResults, ArticleDTO referenceDto) {
        return getLastNews(nbResults, referenceDto != null ? referenceDto.getData() : null);
    }

    /**
     * Same as getLastNews, limited to categoryId.
     */
    public Single<List<ArticleDTO>> getGenericLastNews(String categoryId, int nbResults, Calendar referenceDate) {
        String dateString = (referenceDate==null) ? "LE::agora" : "LT::Date(" + referenceDate.getTimeInMillis() + ")";
        return getApiService().getGenericLastNews(categoryId, dateString, nbResults).map(BaseResponseList::getElem);
    }

    public Single<List<ArticleDTO>> getGenericLastNewsByDto(String categoryId, int nbResults, ArticleDTO referenceDto) {
        return getGenericLastNews(categoryId, nbResults, referenceDto != null ? referenceDto.getData() : null);
    }

    /**
     * Reduces a list response to one article. An empty list becomes a NoSuchElementException
     * error. With more than one element, the count is logged as an error and only the first
     * element is returned.
     */
    public Single<ArticleDTO> getArticleDetails(String articleId) {
        return getApiService().getArticleDetails(articleId)
                .map(BaseResponseList::getElem)
                .flatMap(articleDetails -> {
                    if(articleDetails.isEmpty()) {
                        return Single.error(new NoSuchElementException("article id: " + articleId));
                    } else {
                        if(articleDetails.size()>1) {
                            Timber.e("article id %s have more than one article (%d)", articleId, articleDetails.size());
                        }
                        ArticleDTO article = articleDetails.get(0);
                        return Single.just(article);
                    }
                });
    }

    /**
     * Keeps only what BaseDTOUtils.getActiveHighlights returns from the envelope's elem list.
     */
    public final Single<List<HighlightDTO>> getHighlights() {
        return getApiService().getHighlights()
                .map(highlights -> BaseDTOUtils.getActiveHighlights(highlights.getElem()));
    }

    public final Single<List<HighlightDTO>> getHighlightsExtra() {
        return getApiService().getHighlightsExtra()
                .map(highlightBaseResponse -> {
                    List<HighlightDTO> highlights = new ArrayList<>();
                    // Highlights without an attached article are dropped. The others get
                    // setTitulo, setCapa and setTexto filled from the article's matching getters,
                    // so the DTOs are changed in place and returned in their original order.
                    for (HighlightDTO highlightDTO : highlightBaseResponse.getElem()) {
                        ArticleDTO article = highlightDTO.getArtigo();
                        if (article != null) {
                            highlightDTO.setTitulo(article.getTitulo());
                            highlightDTO.setCapa(article.getCapa());
                            highlightDTO.setTexto(article.getTexto());
                            highlights.add(highlightDTO);
                        }
                    }
                    return highlights;
                });
    }

    public Single<List<Country>> getCountries() {
        return getApiService().getCountriesGuiaMF();
    }

    public Single<ResponseBody> getWmsToken(String appKey) {
        return getApiService().getWMSToken(appKey);
    }

    /**
     * A null or empty id skips the network and returns a placeholder whose id is -1.
     * getHighlightsWithLiveGames checks for that id so it can attach no live-game info.
     */
    public Single<LiveGameElemDTO> getLiveGameInfo(String partido) {
        if(partido==null || partido.isEmpty()) {
            return Single.just(new LiveGameElemDTO(-1));
        }

        return getApiService().getLiveGameInfo(partido)
                .map(BaseResponse::getElemento);
    }

    /**
     * Unwraps the envelope to its elem list.
     */
    public Single<List<PersonCalledDTO>> getLiveGameCalledPlayers(int gameId) {
        return getApiService().getLiveGameCalledPlayers(gameId)
                .map(BaseResponseList::getElem);
    }

    public Single<List<LiveGameEventDTO>> getLiveGameEvents(int gameId) {
        return getApiService().getLiveGameEvents(gameId);
    }

    /**
     * For each live competition id, checks whether the competition is visible (it has at least
     * one past or future game), then fetches the live games of the visible competitions and
     * groups them by competition.
     */
    public Single<List<CompetitionDTO>> getLiveGamesCompetitions() {
        // first do the visibility check and then fetch the groups of competitions to fetch
        return Observable.fromArray(LiveGamesConstants.liveCompetitionIds)
                .flatMapIterable(ArrayUtils::toIntegerList)
                .flatMapSingle(compId ->
                    getCompetitionVisibility(compId).subscribeOn(Schedulers.io())
                )
                .toList() // Single<List<CompetitionVisibilityWrapper>>
                .map(CompetitionVisibilityWrapper::getCompetitionIds)
                .flatMap(visibleCompIds -> {
                    // fetch the games of the visible competitions
                    String compsToQuery = LiveGamesConstants.toPipeSeparatedString(ArrayUtils.toIntArray(visibleCompIds));
                    // Only ids whose visibility check found a game are joined into the query
                    // string. Because flatMapSingle lets the parallel checks finish in any order,
                    // toList may collect them out of id order; the grouping step uses the original
                    // liveCompetitionIds. A failure in any check, or in this request, fails the
                    // whole Single.
                    return getApiService().getLiveGamesCompetitionsList(compsToQuery)
                            .map(BaseResponseList::getElem);
                })
                .map(liveGameElemDTOS -> (List<CompetitionDTO>) LiveGamesConstants.groupCompetitionsById(liveGameElemDTOS, LiveGamesConstants.liveCompetitionIds));
    }

    /**
     * The paging arguments pass through unchanged; getCompetitionVisibility calls this with 1 and
     * 1.
     */
    public Single<List<LiveGameElemDTO>> getLiveGamesPast(int competitionId, int quantidade, int pagina) {
        return getApiService().getLiveGamesByCompetitionIdPast(competitionId, quantidade, pagina)
                .map(BaseResponseList::getElem);
    }

    /**
     * Mirror of getLiveGamesPast for games in the future, with the same arguments.
     */
    public Single<List<LiveGameElemDTO>> getLiveGamesFuture(int competitionId, int quantidade, int pagina) {
        return getApiService().getLiveGamesByCompetitionIdFuture(competitionId, quantidade, pagina)
                .map(BaseResponseList::getElem);
    }

    /**
     * Adds an operator prefix to each string before sending: paginacao "10" and quantidade "20"
     * become "ge::10" and "le::20".
     */
    public Single<List<LiveGameElemDTO>> getLiveGamesGeneral(String paginacao, String quantidade) {
        return getApiService().getLiveGamesGeneralList("ge::"+paginacao,"le::"+quantidade)
                .map(BaseResponseList::getElem);
    }

    /**
     * Both ranking methods only unwrap the envelope to its elem list.
     */
    public Single<List<RankingElemDTO>> getLiveGamesRankingGroups(int rankingId) {
        return getApiService().getLiveGamesRankingGroups(rankingId)
                .map(BaseResponseList::getElem);
    }

    public Single<List<RankingElemDTO>> getLiveGamesRankingList(int rankingId) {
        return getApiService().getLiveGamesRankingList(rankingId)
                .map(BaseResponseList::getElem);
    }

    // MULTIMEDIA
    public Single<MultimediaDTO> getFirstMultimedia(String idMultimedia) {
        // Same one-element rule as getArticleDetails: an empty list becomes a
        // NoSuchElementException error, and with more than one element the count is logged and the
        // first element is kept.
        return getApiService().getMultimedia(idMultimedia)
                .map(BaseResponseList::getElem)
                .flatMap(elements -> {
                    if(elements.isEmpty()) {
                        return Single.error(new NoSuchElementException("article id: " + idMultimedia));
                    } else {
                        if(elements.size()>1) {
                            Timber.e("article id %s have more than one article (%d)", idMultimedia, elements.size());
                        }
                        return Single.just(elements.get(0));
                    }
                });
    }

    // MOST READ NEWS
    public Single<List<HomePopularResponseModel>> getMostReadNews() {
        // Both arguments are fixed strings; nothing comes from the caller.
        return getApiService().getMostReadNews("Maisfutebol", "artigo");
    }

    public Single<List<HighlightDTO>> getHighlightsAndExtras() {
        // Both feeds are fetched in parallel on io. The merged list holds the active highlights
        // first and then the extras, and a failure in either feed fails the result.
        return Single.zip(getHighlights().subscribeOn(Schedulers.io()), getHighlightsExtra().subscribeOn(Schedulers.io()), (activeHighlights, extraHighlights) -> {
            // The capacity is set ahead to the sum of both sizes, so addAll never has to grow the
            // list.
            List<HighlightDTO> highlights = new ArrayList<>(activeHighlights.size() + extraHighlights.size());
            highlights.addAll(activeHighlights);
            highlights.addAll(extraHighlights);
            return highlights;
        });
    }

    public Single<List<HighlightLiveGameDTOWrapper>> getHighlightsWithLiveGames() {
        // concatMap handles one highlight at a time, in order, so the wrappers line up with
        // getHighlightsAndExtras. Each live-game lookup finishes before the next highlight starts,
        // and any failed lookup fails the whole list.
        return getHighlightsAndExtras().toObservable()
                .concatMapIterable((highlights) -> highlights)
                .concatMap((highlightDTO) -> {
                    // getCaminho is passed as the game id. A null or empty value comes back as the
                    // -1 placeholder and produces a wrapper with null info, the same as a
                    // highlight that is not a live game.
                    if (highlightDTO.isLiveGame()) {
                        return getLiveGameInfo(highlightDTO.getCaminho())
                                .map((info) -> {
                                    if (info.getId() == -1) {
                                        return new HighlightLiveGameDTOWrapper(highlightDTO, null);
                                    }
                                    return new HighlightLiveGameDTOWrapper(highlightDTO, info);
                                })
                                .toObservable();
                    } else {
                        return Observable.just(new HighlightLiveGameDTOWrapper(highlightDTO, null));
                    }
                })
                .toList();
    }

    public Single<Boolean> isCarouselActive() {
        return getApiService().getArticlesCarouselControl()
                .map(highlightDTOList -> {
                    // Only the first control element is read; an empty list yields false, which
                    // makes getArticlesForCarousel return an empty list.
                    if (!highlightDTOList.getElem().isEmpty()) {
                        return !highlightDTOList.getElem().get(0).isAtivo();
                    }
                    return false;
                });
    }

    /**
     *
     * @param nArticles number of articles to fetch in case carousel is active. This is IGNORED if carousel is not active.
     * @return the carousel articles, or an empty list if the carousel is not active
     */
    public Single<List<ArticleDTO>> getArticlesForCarousel(int nArticles) {
        // The articles request is made only after the control check resolves to true. Otherwise
        // the immutable Collections.emptyList is returned, with no second request.
        return isCarouselActive()
                .flatMap((active) -> {
                    if (active) {
                        return getApiService().getArticlesForCarousel(nArticles)
                                .map(BaseResponseList::getElem);
                    } else {
                        return Single.just(Collections.<ArticleDTO>emptyList());
                    }
                });
    }

    public final Single<CompetitionVisibilityWrapper> getCompetitionVisibility(int competitionId) {
        // The past and future lookups run in parallel on io, and the competition is visible when
        // their combined size is above zero. For example, 0 past and 1 future game gives visible =
        // true. If either request fails, the check fails, and getLiveGamesCompetitions fails with
        // it.
        return Single.zip(
                // get games past +future, and see if at least one exists
                getLiveGamesPast(competitionId, 1, 1).subscribeOn(Schedulers.io()),
                getLiveGamesFuture(competitionId, 1, 1).subscribeOn(Schedulers.io()),
                (pastGames, futureGames) -> {
                List<LiveGameElemDTO> combinedList = new ArrayList<>();
                combinedList.addAll(pastGames);
                combinedList.addAll(futureGames);
                return combinedList;
        }).map(games -> new CompetitionVisibilityWrapper(competitionId, games.size()>0)); // if at least one game, is visible
    }

    /**
     * Pairs a competition id with its visibility result; both fields are public and can be
     * changed.
     */
    public static class CompetitionVisibilityWrapper {
        public int competitionId;
        public boolean visible;

        public CompetitionVisibilityWrapper(int competitionId, boolean visible) {
            this.competitionId = competitionId;
            this.visible = visible;
        }

        /**
         * Gives the same result as filterVisibleIds; getLiveGamesCompetitions uses it as a method
         * reference.
         */
        public static List<Integer> getCompetitionIds(List<CompetitionVisibilityWrapper> list) {
            return filterVisibleIds(list);
        }

        /**
         * Keeps the ids of visible entries in input order. Duplicates are kept, and an empty input
         * gives an empty list.
         */
        public static List<Integer> filterVisibleIds(List<CompetitionVisibilityWrapper> list) {

            List<Integer> ids = new ArrayList<>();
            for (CompetitionVisibilityWrapper wrapper : list) {
                if (wrapper.visible) {
                    ids.add(wrapper.competitionId);
                }
            }

            return ids;
        }
    }

    /**
     * Register token in a push notification server.
     *
     * @param token the device token
     * @return completable that indicates success or failure
     */
    public Completable registerAwsToken(String token) {
        // The platform and app identifiers are fixed strings; only the token comes from the
        // caller.
        return getApiService().registerAWSToken("ANDROID", "MAISFUTEBOL", token);
    }
}
