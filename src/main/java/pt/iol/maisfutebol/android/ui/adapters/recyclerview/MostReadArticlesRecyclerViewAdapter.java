/*
 * Shows a list of articles, adding an ad row after each block of six articles when Config.enabled
 * is set and the user is not premium. setArticles flattens the articles into ListItem rows: type 0
 * holds an ArticleDTO and type 1 is an ad with no payload. getArticles recovers the articles from
 * those rows.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.AdViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ArticleWithDateViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class MostReadArticlesRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<ListItem> items = new ArrayList<>();

    private OnPublicationClickListener clickListener;
    private UserManager userManager;

    public MostReadArticlesRecyclerViewAdapter(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setClickListener(OnPublicationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Skips ad rows, so the result matches the last list passed to setArticles, in the same order.
     */
    public List<ArticleDTO> getArticles() {
        final List<ArticleDTO> articles = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            final ListItem item = items.get(i);
            if (item.getType() == 0) {
                articles.add((ArticleDTO) item.getPayload());
            }
        }

        return articles;
    }

    public void setArticles(List<ArticleDTO> list) {
        items.clear();

        // an ad slot after every 6 articles
        int laststruct = 6;
        // Example: 14 articles get an ad after the 6th and the 12th, 16 rows in all. The counter
        // resets to 6 even when no ad is added, and exactly 6 articles end with an ad row.
        for (int i = 0; i < list.size(); ++i) {
            items.add(new ListItem(0, list.get(i)));

            --laststruct;
            if (laststruct == 0) {
                // Checked on each call, so a change in premium status takes effect the next time
                // articles are set.
                if(Config.enabled && !userManager.isPremium()) {
                    items.add(new ListItem(1, null));
                }
                laststruct = 6;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Ad holders receive their adapter position as their item, since ad rows carry no payload.
        if (holder instanceof ArticleWithDateViewHolder) {
            final ArticleDTO article = (ArticleDTO) items.get(position).getPayload();
            ((ArticleWithDateViewHolder)holder).bind(article);
        }
        else if (holder instanceof AdViewHolder) {
            ((AdViewHolder)holder).setItem(Integer.valueOf(position));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // The clickListener value is captured when the holder is created, so setClickListener
            // must run before rows are first laid out for holders to use it.
            case 0: return new ArticleWithDateViewHolder(parent, clickListener);
            case 1: return new AdViewHolder(parent, "maislidas", "", 6, "listagem");
            default: throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }
}
