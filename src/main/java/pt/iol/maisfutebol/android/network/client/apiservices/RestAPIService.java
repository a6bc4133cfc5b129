/*
 * Declares the Retrofit HTTP endpoints used for live games, competitions, standings, articles,
 * galleries, videos, timelines, highlights, push registration and app control. Paths starting with
 * a slash resolve against the host root of the base URL, and absolute URLs bypass the base URL
 * entirely. The two bare relative paths resolve against the base URL's own path. Most methods
 * return RxJava Single or Completable values, which send the request only when subscribed, while
 * methods returning Call must be executed or enqueued explicitly. Fixed query filters sit in the
 * annotations, and method parameters are appended to them as extra query values.
 */
package pt.iol.maisfutebol.android.network.client.apiservices;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import okhttp3.ResponseBody;

import pt.iol.maisfutebol.android.models.iguia.CalendarRound;
import pt.iol.maisfutebol.android.models.iguia.Country;
import pt.iol.maisfutebol.android.models.iguia.League;
import pt.iol.maisfutebol.android.models.iguia.Ranking;
import pt.iol.maisfutebol.android.models.utils.HomePopularResponseModel;
import pt.iol.maisfutebol.android.network.models.responses.appcontrol.AppControlDTO;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseResponse;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseResponseList;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.RoundsOrPhasesDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SeasonElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SponsorDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.StandingsElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.PersonCalledDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.RankingElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.GalleryDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PageDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.BaseTimeline;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RestAPIService {

  /**
   * The future and past variants take the same competition, page-size and page arguments, mapped
   * to competicao.id, _quantidade and _pagina. They differ only in their fixed data filters and
   * ordering.
   */
  @GET("/proxy/services2/maisfutebol.Jogo?&_ordenar=data&_ordenar=id&data=GT::5")
  Single<BaseResponseList<LiveGameElemDTO>> getLiveGamesByCompetitionIdFuture(
      @Query("competicao.id") int idLiveGame, @Query("_quantidade") int quantity,
      @Query("_pagina") int page);

  @GET("/proxy/services2/maisfutebol.Jogo?&_ordenar=-data&_ordenar=id&data=LT::5&data=GT::-150")
  Single<BaseResponseList<LiveGameElemDTO>> getLiveGamesByCompetitionIdPast(
      @Query("competicao.id") int idLiveGame, @Query("_quantidade") int quantity,
      @Query("_pagina") int page);

  /**
   * The id is URL-encoded into a single path segment, so a value containing a slash does not add a
   * segment.
   */
  @GET("/proxy/services2/maisfutebol.Jogo/{id}")
  Single<BaseResponse<LiveGameElemDTO>> getLiveGameInfo(@Path("id") String id);

  /**
   * Both parameters use the same key, so Retrofit appends two data values in argument order:
   * dateMin first, then dateMax. The page size is fixed in the annotation.
   */
  @GET("/proxy/services2/maisfutebol.Jogo?&_ordenar=epoca.competicao.pais.nome&"
      + "_ordenar=epoca.competicao.id&_ordenar=data&_quantidade=1000")
  Single<BaseResponseList<LiveGameElemDTO>> getLiveGamesGeneralList(@Query("data") String dateMin,
      @Query("data") String dateMax);

  /**
   * Returns a bare JSON array instead of the BaseResponseList wrapper used by the proxy endpoints.
   */
  @GET("/authFeeds/eventos")
  Single<List<LiveGameEventDTO>> getLiveGameEvents(@Query("jogoId") int id);

  @GET("/authFeeds/iguia/jornadaAtual")
  Single<String> getActiveRound();

  @GET("/authFeeds/iguia/faseAtual")
  Single<String> getActiveStage(@Query("competicaoId") String competitionId);

  @GET
  Single<List<LiveGameElemDTO>> getGamesInRound(@Url String url);

  @GET(" https://sports.publisher.example/api/paises")
  Single<List<Country>> getCountriesGuiaMF();

  /**
   * This address and every one through getTeamSquad are absolute and ignore the base URL.
   * countryId fills the {id} segment.
   */
  @GET("https://sports.publisher.example/api/competicoes/pais/{id}")
  Single<List<League>> getLeaguesGuiaMF(@Path("id") int countryId);

  /**
   * Returns a bare Integer, whereas getActiveRound returns a String.
   */
  @GET("https://sports.publisher.example/api/jornadas/atual")
  Single<Integer> getCurrentRound();

  @GET("https://sports.publisher.example/api/competicoes/{id}/etapas")
  Single<RoundsOrPhasesDTO> getRoundsPerComp(@Path("id") int competitionId);

  @GET("https://sports.publisher.example/api/jornadas")
  Single<List<LiveGameElemDTO>> getGamesInRoundGuiaMF(@Query("id") int roundId, @Query("competicaoId") int competitionId);

  @GET("https://sports.publisher.example/api/jogos")
  Single<List<LiveGameElemDTO>> getGamesPerTeam(@Query("equipaId") int teamId, @Query("competicaoId") int competitionId);

  @GET("https://sports.publisher.example/api/classificacoes")
  Single<List<Ranking>> getRankings(@Query("competicaoId") int competitionId);

  @GET("https://sports.publisher.example/api/jogadores")
  Single<List<PlayerElemDTO>> getTeamSquad(@Query("equipaId") int teamId);

  /**
   * Uses the same fixed filter as getLiveGamesRankingList. The only difference is the added
   * _ordenar keys on fase.data and the grupo fields, placed ahead of posicao.
   */
  @GET("/proxy/services2/maisfutebol.Classificacao?epoca.dataFim=GE::-30&_quantidade=-1&_ordenar=fase.data&"
      + "_ordenar=grupo.nome&_ordenar=grupo.id&_ordenar=posicao")
  Single<BaseResponseList<RankingElemDTO>> getLiveGamesRankingGroups(
      @Query("epoca.competicao.id") int competitionId);

  @GET("/proxy/services2/maisfutebol.Classificacao?epoca.dataFim=GE::-30&_quantidade=-1&_ordenar=posicao")
  Single<BaseResponseList<RankingElemDTO>> getLiveGamesRankingList(
      @Query("epoca.competicao.id") int competitionId);

  @GET("/proxy/services2/maisfutebol.Convocado?_quantidade=-1&_ignorar=jogo")
  Single<BaseResponseList<PersonCalledDTO>> getLiveGameCalledPlayers(@Query("jogo.id") int gameId);

  //competitions name

  @GET("/proxy/services2/maisfutebol.Competicao?_considerar=imagemId&_considerar=id&_considerar=nome")
  Single<BaseResponseList<CompetitionDTO>> getLiveGamesCompetitionsList(
      @Query("id") String liveGamesCompetitionsIDs);

  /**
   * The search text is sent under the literal combined key titulo|texto|conteudo|palavrasChave,
   * which Retrofit URL-encodes. The date argument is appended as a second data value after the
   * fixed one.
   */
  @GET("/proxy/services2/Artigo?_ctag=maisfutebol&_ordenar=-data&"
      + "data=le::agora&_ignorar=ativo&_ignorar=relacionados&_ignorar=autor1&_ignorar=timeline")
  Single<BaseResponseList<ArticleDTO>> searchArticles(@Query("titulo|texto|conteudo|palavrasChave") String text,
      @Query("data") String date, @Query("_quantidade") int quantity);


  /**
   * Looks up by id through a query filter, so the result comes in the list wrapper. By contrast,
   * getGalleryDetails takes its id in the path and gets the single-item BaseResponse.
   */
  @GET("/proxy/services2/Artigo?&_ignorar=ativo&_ignorar=relacionados&_ignorar=autor1&_ignorar=timeline")
  Single<BaseResponseList<ArticleDTO>> getArticleDetails(@Query("id") String id);

  /**
   * Returns the same list-wrapper shape, filtered by caminho instead of id.
   */
  @GET("/proxy/services2/Artigo")
  Single<BaseResponseList<ArticleDTO>> getArticleDetailsByCaminho(@Query("caminho") String caminho);

  @GET("/proxy/services2/Galeria/{id}")
  Single<BaseResponse<GalleryDTO>> getGalleryDetails(@Path("id") String id);

  /**
   * Retrofit leaves a null tag out of the query, so only the fixed video filters are sent.
   */
  @GET("/proxy/services2/Multimedia?tipoMultimedia=VIDEO&_ordenar=-data&_ctag=maisfutebol")
  Single<BaseResponseList<MultimediaDTO>> getAllVideos(@Query("_tag") String tag,
      @Query("data") String dateString, @Query("_quantidade") int _quantidade);

  /**
   * One multimedia item by id, as a list like getArticleDetails.
   */
  @GET("/proxy/services2/Multimedia")
  Single<BaseResponseList<MultimediaDTO>> getMultimedia(@Query("id") String id);

  /**
   * Takes no parameters; every filter, including the fixed ctag pair and ativo=true, is in the
   * annotation.
   */
  @GET(
      "/proxy/services2/Destaque?&_ctag=maisfutebol&_ctag=timelinehp&_ordenar=posicao&ativo=true&_atualizar=timeline")
  Single<BaseTimeline> getAllTimelines();

  /**
   * Unlike the other list endpoints, the caller chooses the ordering through order, which is sent
   * as the raw _ordenar value.
   */
  @GET("/proxy/services2/TimelineEvento")
  Single<BaseTimeline> getTimelineDetails(@Query("timelineId") String timeId,
      @Query("_ordenar") String order, @Query("_pagina") int page);

  /**
   * Despite the XML content type, all three values travel in the query string and the POST body is
   * empty. Completable reports only success or failure.
   */
  @Headers("Content-Type: application/xml")
  @POST("https://externalservices.publisher.example/notification-service/v1/subscribe")
  Completable registerAWSToken(@Query("platform") String platform, @Query("host") String host,
      @Query("token") String token);

  @GET("/proxy/services2/Artigo?&_ctag=NE::amazonaf&_ctag=maisfutebol&_ordenar=-data&_ignorar=ativo&_ignorar=relacionados&_ignorar=autor1&_ignorar=timeline")
  Single<BaseResponseList<ArticleDTO>> getLastNews(@Query("data") String dateString,
      @Query("_quantidade") int _quantidade);

  /**
   * An absolute address outside the proxy that returns a bare list.
   */
  @GET("https://services.publisher.example/authFeeds/tops/populares")
  Single<List<HomePopularResponseModel>> getMostReadNews(@Query("projecto") String projecto, @Query("contentType") String contentType);


  /**
   * Uses the same fixed filters as getLastNews plus a caller-supplied _tag. With a null tag, the
   * request has the same query as getLastNews.
   */
  @GET("/proxy/services2/Artigo?&_ctag=NE::amazonaf&_ctag=maisfutebol&_ordenar=-data&_ignorar=ativo&_ignorar=relacionados&_ignorar=autor1&_ignorar=timeline")
  Single<BaseResponseList<ArticleDTO>> getGenericLastNews(@Query("_tag") String tag,
      @Query("data") String dateString, @Query("_quantidade") int _quantidade);

  @GET("/proxy/services2/Pagina?&_ctag=maisfutebol&_ctag=homepage")
  Single<BaseResponseList<PageDTO>> getHighlights();

  @GET("/proxy/services2/Destaque?_ctag=maisfutebol&_ctag=destaquehp&data=LE::agora::nullable&dataFim=GE::agora::nullable&ativo=true&_quantidade=2&_ordenar=posicao")
  Single<BaseResponseList<HighlightDTO>> getHighlightsExtra();

  @GET("/proxy/services2/Artigo?_ctag=maisfutebol&_tag=Videos Liga&_ordenar=-data&data=le::agora&_quantidade=8&_ignorar=ativo&_ignorar=relacionados&_ignorar=autor1&_ignorar=timeline")
  Single<BaseResponseList<ArticleDTO>> getArticlesForCarousel(@Query("_quantidade") int quantity);


  /**
   * All three values are plain query parameters, and Retrofit omits any that is null.
   */
  @GET("/authFeeds/public/appControl")
  Single<AppControlDTO> getAppControl(@Query("app") String app, @Query("os") String os,
      @Query("version") String version);

  @GET("/proxy/services2/Artigo?&_ctag=maisfutebol&_ctag=topnews&_ordenar=-data&_ignorar=ativo&_ignorar=relacionados&_ignorar=autor1&_ignorar=timeline")
  Single<BaseResponseList<ArticleDTO>> getTopNews(@Query("data") String dateString, @Query("_quantidade") int _quantidade);

  @GET("/proxy/services2/Destaque?_ctag=maisfutebol&_ctag=sem-videos-liga-hp&data=LE::agora::nullable&dataFim=GE::agora::nullable&_quantidade=1")
  Single<BaseResponseList<HighlightDTO>> getArticlesCarouselControl();




  /*iguia*/
  @GET("/authFeeds/iguia/fases")
  Single<List<CalendarRound>> getStages(@Query("competicaoId") String competitionId);

  /**
   * round is sent as jornada, while getIGuiaStageCalendar reuses the name round for a faseId.
   */
  @GET("/authFeeds/iguia/jornada")
  Single<List<LiveGameElemDTO>> getIGuiaCalendar(@Query("jornada") int round);

  @GET("/authFeeds/iguia/fase")
  Single<List<LiveGameElemDTO>> getIGuiaStageCalendar(@Query("faseId") int round);


  @GET("/authFeeds/iguia/classificacao")
  Single<List<StandingsElemDTO>> getIGuiaStandings(@Query("competicaoId") String mCompetitionsIDs);


  @GET("/authFeeds/iguia/patrocinioiguia")
  Single<SponsorDTO> getIGuiaSponsor();

  @GET("/authFeeds/iguia/jogos")
  Single<List<LiveGameElemDTO>> getIGuiaTeamCalendar(@Query("equipaId") int equipaID, @Query("competicaoId") String competitionId);

  @GET("/authFeeds/iguia/jogadores")
  Single<List<PlayerElemDTO>> getIGuiaTeamSquad(@Query("equipaId") int id);

  @GET("/authFeeds/iguia/jogador")
  Single<List<SeasonElemDTO>> getIGuiaTeamPlayerSeasons(@Query("jogadorId") int id);


  /**
   * getAllOnlives and getAllOnlivesM call the same address and differ only in the element type the
   * response is converted into.
   */
  @GET("https://services.publisher.example/onLive/getLivesByProject?project=maisfutebol")
  Single<List<ArticleDTO>> getAllOnlives();

  @GET("https://services.publisher.example/onLive/getLivesByProject?project=maisfutebol")
  Single<List<MultimediaDTO>> getAllOnlivesM();


  /**
   * Returns a Call, so the request is sent only when executed or enqueued. The relative path
   * resolves against the base URL's path, and the fixed Referer and JSON headers go on every call.
   */
  @Headers({"Referer: maisfutebol-app-android", "Accept: application/json",
      "Content-Type: application/json; charset=utf-8"})
  @GET("smartTopEncoded")
  Call<Void> smartTopEncoded(@Query("token") String gzipString);

  /**
   * The caller supplies the full address. The raw ResponseBody must be closed after reading so
   * that the connection is released.
   */
  @GET
  Call<ResponseBody> screenViewWeborama(@Url String url);


  /**
   * Returns a raw body instead of a DTO, so the caller parses the token and must close the body.
   */
  @GET("matrix")
  Single<ResponseBody> getWMSToken(@Query("userId") String userId);


}
