/*
 * Carousel of articles built on BaseCarouselView. createAdapter builds the article adapter and
 * keeps it in articleAdapter, so releasePlayers and updateArticles can reach the same adapter
 * later.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;

import java.util.List;

import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.ArticleCarouselViewRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.BaseCarouselViewRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.views.base.BaseCarouselView;

public class ArticleCarouselView extends BaseCarouselView<ArticleDTO> {

    /**
     * Set only inside createAdapter, so releasePlayers and updateArticles need that call to have
     * run first.
     */
    public ArticleCarouselViewRecyclerViewAdapter articleAdapter;

    public ArticleCarouselView(Context context) {
        super(context);
    }

    @Override
    public BaseCarouselViewRecyclerViewAdapter createAdapter(Context context, GenericClickListener clickListener) {
        this.articleAdapter = new ArticleCarouselViewRecyclerViewAdapter(context, clickListener);
        return this.articleAdapter;
    }

    public void releasePlayers() {
        articleAdapter.releaseAllPlayers();
    }

    public void updateArticles(List<ArticleDTO> prevList, List<ArticleDTO> newList) {
        // A null or empty new list clears the adapter instead of passing both lists, and prevList
        // is ignored in that case.
        if (newList != null && newList.size() > 0) {
            articleAdapter.setItems(prevList, newList);
        } else {
            articleAdapter.clearItems();
        }
    }
}
