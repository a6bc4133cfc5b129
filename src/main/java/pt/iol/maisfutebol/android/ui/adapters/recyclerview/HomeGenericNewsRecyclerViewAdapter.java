/*
 * Shows a news list with ad slots and a loading row. Articles are held in a SortedList whose
 * callback is given this adapter. rebuildItems flattens them into ListItem rows: type 0 for an
 * article, 2 for an ad slot and 1 for a trailing progress row. addArticles and setLoading rebuild
 * those rows and refresh the whole view. onCreateViewHolder maps each type to its holder.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.utils.ArticlesDTOsSortedAdapterCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.AdViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ArticleWithDateViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ProgressBarViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;

public class HomeGenericNewsRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * An ad slot follows every 6th article; the same interval is also passed to each AdViewHolder.
     */
    private final int adInterval = 6;

    public final UserManager userManager;

    public String listName;

    @Nullable
    public OnPublicationClickListener listener;

    public final OnPublicationClickListener forwardingListener = new OnPublicationClickListener<ArticleDTO>() {
        @Override
        public void onPublicationClick(ArticleDTO item) {
            if (listener != null) listener.onPublicationClick(item);
        }
    };

    /**
     * The callback is given this adapter; the order articles are kept in comes from that
     * callback's comparison.
     */
    public SortedList<ArticleDTO> articles = new SortedList<>(ArticleDTO.class, new ArticlesDTOsSortedAdapterCallback(HomeGenericNewsRecyclerViewAdapter.this));
    public List<ListItem> items;

    public boolean loading;

    public HomeGenericNewsRecyclerViewAdapter(String listName, UserManager userManager) {

        items = new ArrayList<>();
        this.loading = false;
        // The lowercased name is passed to every AdViewHolder; a null name throws here.
        this.listName = listName.toLowerCase();
        this.userManager = userManager;

    }

    public SortedList<ArticleDTO> getArticles() {
        return articles;
    }

    public int getArticleCount() {
        return articles.size();
    }

    /**
     * Returns null on an empty list instead of throwing.
     */
    public ArticleDTO getLastArticle() {
        if (articles.size() > 0) return articles.get(articles.size() - 1);
        else return null;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Ad rows carry a null payload, so they load by adapter position instead of binding.
            adViewHolder.loadAd(position);

        } else {
            ListItem listItem = items.get(position);
            holder.bind(listItem.getPayload());
        }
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
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {

            case 0:
                return new ArticleWithDateViewHolder(parent, forwardingListener);

            case 1:
                return new ProgressBarViewHolder(parent);

            case 2:
                return new AdViewHolder(parent, listName, "", adInterval, "listagem");

            default:
                throw new RuntimeException("Invalid viewType: " + viewType);

        }

    }


    public void setLoading(boolean newLoading) {

        // Rebuilds only on an actual change, so repeated calls with the same value don't refresh
        // the whole list.
        if (newLoading != loading) {
            loading = newLoading;
            rebuildItems();
            notifyDataSetChanged();
        }

    }


    public void setListener(@Nullable OnPublicationClickListener listener) {
        this.listener = listener;
    }

    public void addArticles(List<ArticleDTO> articles) {
        this.articles.addAll(articles);

        rebuildItems();

        // Full refresh, because ad and progress rows shift positions whenever articles are added.
        notifyDataSetChanged();
    }

    // Articles, with an ad after every adInterval articles and a progress row while loading
    public final void rebuildItems() {
        items.clear();

        // Counts down per article: with 13 articles and ads enabled, ads follow the 6th and 12th,
        // giving 15 rows, or 16 while loading.
        int nextAd = adInterval;
        for (int i = 0; i < articles.size(); i++) {
            items.add(new ListItem(0, articles.get(i)));

            nextAd--;
            if (nextAd == 0) {
                // The counter resets even when no ad is added, so ad placement stays tied to
                // article count.
                if (Config.enabled && !userManager.isPremium()) {
                    items.add(new ListItem(2, null));
                }
                nextAd = adInterval;
            }
        }

        // Added after the loop, so the progress row is always last.
        if (loading) {
            items.add(new ListItem(1, null));
        }
    }
}
