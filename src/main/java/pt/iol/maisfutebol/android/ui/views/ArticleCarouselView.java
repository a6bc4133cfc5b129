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
     * The concrete adapter, kept so player release and item updates can be called. It is set only
     * by createAdapter and is null before that call.
     */
    public ArticleCarouselViewRecyclerViewAdapter adapter2;

    public ArticleCarouselView(Context context) {
        super(context);
    }

    @Override
    public BaseCarouselViewRecyclerViewAdapter createAdapter(Context context, GenericClickListener clickListener) {
        this.adapter2 = new ArticleCarouselViewRecyclerViewAdapter(context, clickListener);
        return this.adapter2;
    }

    public void clearArticles() {
        adapter2.releaseAllPlayers();
    }

    /**
     * A null or empty newList clears the adapter, and prevList is then ignored. Only a non-empty
     * newList passes both lists on.
     */
    public void updateArticles(List<ArticleDTO> prevList, List<ArticleDTO> newList) {
        if (newList != null && newList.size() > 0) {
            adapter2.setItems(prevList, newList);
        } else {
            adapter2.clearItems();
        }
    }
}
