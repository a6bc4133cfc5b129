/*
 * Contract the latest-news home fragment fulfils for its view model: list and loading state,
 * section updates, and navigation to timelines, highlights, videos, live games and articles. It
 * extends the shared recycler, swipe and progress view contract.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.lastnewshome;

import io.reactivex.rxjava3.functions.Action;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.TimelineDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.ui.mvvm.RecyclerViewWithSwipeToRefreshAndProgressBarView;

public interface LastNewsHomeView extends RecyclerViewWithSwipeToRefreshAndProgressBarView {
    void stopEndlessLoading();
    void showTimeline(TimelineDTO timelineDTO);
    void showHighlight(Pagina.Destaque destaque);
    void showVideo(MultimediaDTO multimediaDTO);
    void showLiveGame(LiveGameElemDTO liveGameElemDTO);
    void showHomeContent(LastNewsHomeRepository.LastNewsHomeResponseWrapper responseWrapper);
    void showLoading();
    void hideLoading();
    void addArticles(List articles);
    void showArticle(ArticleDTO articleDTO);
    void updateHighlights(List highlights);
    void showRetrySnackbar(Action func);
    boolean hasItems();

    /**
     * The implementation opens the article pager at the article's position in
     * articlesToPassOnIntent.
     */
    void openArticle(ArticleDTO article, List articlesToPassOnIntent);

}
