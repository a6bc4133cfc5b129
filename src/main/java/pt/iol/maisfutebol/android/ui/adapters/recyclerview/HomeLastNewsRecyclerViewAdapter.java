/*
 * Builds the home news feed as a single RecyclerView list: a highlights pager, timeline entries, a
 * section carousel, then sorted articles with a multimedia carousel and ad rows mixed in, and a
 * progress row at the end. The setters fill the field lists, and with rebuild set they call
 * rebuildItems, which turns those lists into ListItem rows by type and swaps them into items
 * before notifyDataSetChanged. onCreateViewHolder maps each type number to a holder and hands it
 * forwarder objects, so clicks reach whichever listener is set at click time. The highlights page
 * and both carousel scroll offsets are saved by those forwarders and applied again on every bind.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.Config;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.managers.UserManager;
import pt.iol.maisfutebol.android.models.interfaces.GenericClickListener;
import pt.iol.maisfutebol.android.models.interfaces.OnMultimediaClickListener;
import pt.iol.maisfutebol.android.models.interfaces.OnPublicationClickListener;
import pt.iol.maisfutebol.android.models.interfaces.OnTimelineClickListener;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;
import pt.iol.maisfutebol.android.network.models.responses.wrappers.HighlightLiveGameDTOWrapper;
import pt.iol.maisfutebol.android.network.models.utils.ArticlesDTOsSortedAdapterCallback;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.base.ListItem;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.AdViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ArticleWithCategoryViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.ProgressBarViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.TimelineViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.viewholders.base.BaseViewHolder;
import pt.iol.maisfutebol.android.ui.adapters.viewpager.HighlightsViewPagerAdapter;
import pt.iol.maisfutebol.android.ui.views.ArticleCarouselView;
import pt.iol.maisfutebol.android.ui.views.MultimediaCarouselView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import timber.log.Timber;

/**
 * Row types used by buildItems and onCreateViewHolder are 0 highlights, 1 article, 2 progress, 3
 * ad, 4 multimedia carousel, 5 articles carousel and 6 timeline; the two places must stay in step.
 */
public class HomeLastNewsRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public OnPublicationClickListener publicationClickListener;
    public OnPublicationClickListener secondaryPublicationClickListener;
    public HighlightsViewPagerAdapter.OnHighlightClickListener highlightClickListener;
    public OnMultimediaClickListener multimediaClickListener;
    public OnTimelineClickListener timelineClickListener;
    public final List<Pagina.Destaque> destaques = new ArrayList<>();
    public final List<HighlightLiveGameDTOWrapper> highlights = new ArrayList<>();
    public final List<MultimediaDTO> multimedias = new ArrayList<>();
    public final List<Object> sectionItems = new ArrayList<>();
    /**
     * The articles-carousel holder created most recently by onCreateViewHolder, kept so
     * releaseArticlesCarousel and setArticles can release its players; it stays null until a type
     * 5 row is created.
     */
    public ArticlesCarouselViewHolder articlesCarouselHolder;
    /**
     * This list object is passed to every ArticlesCarouselViewHolder, and setArticles clears and
     * refills it in place, so created holders see new contents without being rebuilt.
     */
    public List<ArticleDTO> carouselArticles = new ArrayList<>();
    public Context context;
    public final UserManager userManager;

    /**
     * Order and which entries count as the same item come from ArticlesDTOsSortedAdapterCallback,
     * not from the order of the addAll calls.
     */
    public final SortedList sortedArticles =
            new SortedList<>(ArticleDTO.class, new ArticlesDTOsSortedAdapterCallback(this));

    /**
     * Only when true, and sectionItems is not empty, does buildItems add the section carousel row.
     */
    public boolean hasContent = false;
    public boolean loading = false;
    /**
     * The last page selected in the highlights pager, applied again on bind so a full rebuild does
     * not send the pager back to page 0.
     */
    public int highlightPage = 0;
    /**
     * Absolute horizontal offsets of the two carousels, written by the scroll forwarders and
     * restored on bind.
     */
    public int articlesScrollX = 0;
    public int multimediaScrollX = 0;

    /**
     * Snapshot that getItemCount, getItemViewType and onBindViewHolder read; it changes only in
     * the rebuildItems subscriber.
     */
    public final List<ListItem> items = new ArrayList<>();

    public HomeLastNewsRecyclerViewAdapter(Context context, UserManager userManager) {
        this.context = context;
        this.userManager = userManager;
    }

    /**
     * Created once and handed to every timeline holder; it reads timelineClickListener at click
     * time, so a listener set after holders exist still gets clicks, and clicks are dropped while
     * it is null.
     */
    public final OnTimelineClickListener timelineClickForwarder = new OnTimelineClickListener() {
        @Override
        public void onTimelineClickListener(Pagina.Destaque destaque) {
            if (timelineClickListener != null)
                timelineClickListener.onTimelineClickListener(destaque);
        }
    };

    /**
     * Same pattern for the highlights pager: holders keep this object while the real listener can
     * be swapped or cleared.
     */
    public final HighlightsViewPagerAdapter.OnHighlightClickListener highlightClickForwarder =
            new HighlightsViewPagerAdapter.OnHighlightClickListener() {
                @Override
                public void onHighlightClick(HighlightDTO highlightDTO, LiveGameElemDTO liveGame) {
                    if (highlightClickListener != null) {
                        highlightClickListener.onHighlightClick(highlightDTO, liveGame);
                    }
                }
            };

    public final OnPublicationClickListener publicationClickForwarder =
            new OnPublicationClickListener<ArticleDTO>() {
                @Override
                public void onPublicationClick(ArticleDTO articleDTO) {
                    if (publicationClickListener != null) {
                        publicationClickListener.onPublicationClick(articleDTO);
                    }
                }
            };

    public final OnMultimediaClickListener multimediaClickForwarder =
            new OnMultimediaClickListener() {
                @Override
                public void onMultimediaClick(MultimediaDTO multimedia) {
                    if (multimediaClickListener != null) {
                        multimediaClickListener.onMultimediaClick(multimedia);
                    }
                }
            };

    public final OnPublicationClickListener secondaryPublicationClickForwarder =
            new OnPublicationClickListener<ArticleDTO>() {
                @Override
                public void onPublicationClick(ArticleDTO articleDTO) {
                    if (secondaryPublicationClickListener != null) {
                        secondaryPublicationClickListener.onPublicationClick(articleDTO);
                    }
                }
            };

    /**
     * Keeps the selected page in the adapter, because the holder itself can be recycled or
     * recreated.
     */
    public final OnPageSelectedListener pageSelectedForwarder = new OnPageSelectedListener() {
        @Override
        public void onPageSelected(int position) {
            highlightPage = position;
        }
    };

    /**
     * The offset is the value from computeHorizontalScrollOffset, not a dx step, so the stored
     * number can be set again directly on rebind.
     */
    public final OnScrollListener articlesScrollForwarder = new OnScrollListener() {
        @Override
        public void onScrollOffset(int offset) {
            articlesScrollX = offset;
        }
    };

    public final OnScrollListener multimediaScrollForwarder = new OnScrollListener() {
        @Override
        public void onScrollOffset(int offset) {
            multimediaScrollX = offset;
        }
    };

    /**
     * The progress row is added last by buildItems only while loading is true; with rebuild false
     * the list updates on the next rebuild.
     */
    public void setLoading(boolean loading, boolean rebuild) {
        this.loading = loading;
        if (rebuild) {
            rebuildItems();
        }
    }

    public void setSecondaryPublicationClickListener(OnPublicationClickListener secondaryPublicationClickListener) {
        this.secondaryPublicationClickListener = secondaryPublicationClickListener;
    }

    public void setPublicationClickListener(OnPublicationClickListener publicationClickListener) {
        this.publicationClickListener = publicationClickListener;
    }

    public void setHighlightClickListener(HighlightsViewPagerAdapter.OnHighlightClickListener highlightClickListener) {
        this.highlightClickListener = highlightClickListener;
    }

    public void setMultimediaClickListener(OnMultimediaClickListener multimediaClickListener) {
        this.multimediaClickListener = multimediaClickListener;
    }

    public void setTimelineClickListener(OnTimelineClickListener timelineClickListener) {
        this.timelineClickListener = timelineClickListener;
    }

    /**
     * Replaces the timeline entries; an empty list removes every type 6 row on the next rebuild.
     */
    public void setDestaques(List<Pagina.Destaque> destaques, boolean rebuild) {
        this.destaques.clear();
        this.destaques.addAll(destaques);
        if (rebuild)
            rebuildItems();
    }

    /**
     * Adds to the sorted articles without clearing them, so pages of results accumulate.
     */
    public void addSortedArticles(List<ArticleDTO> articles, boolean rebuild) {
        this.sortedArticles.addAll(articles);
        if (rebuild)
            rebuildItems();
    }

    @SuppressLint("CheckResult")
    public void rebuildItems() {

        // The list is built on the calling main thread from the live field lists, and items is only
        // replaced on the main thread, so getItemCount and the later notifyDataSetChanged always
        // refer to the same list. Each finished build replaces the whole list, in call order.
        Single.fromCallable(() -> buildItems(destaques, highlights, sectionItems, hasContent, sortedArticles, multimedias, loading))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newItems -> {
                    // Contents are replaced in place because items is final; notifyDataSetChanged
                    // then rebinds every visible row, with no per-item change events.
                    synchronized (items) {
                        items.clear();
                        items.addAll(newItems);
                        notifyDataSetChanged();
                    }
                }, throwable -> Timber.e(throwable));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type must be one of the cases in onCreateViewHolder, which throws on any
        // other value.
        return items.get(position).getType();
    }

    /**
     * Null or empty arguments keep what is already stored, except that a non-null empty articles
     * list clears the section, and sorted articles are added rather than replaced. All setters run
     * with rebuild false so the list is rebuilt once at the end.
     */
    public void updateSections(List<Pagina.Destaque> timelineItems, List<ArticleDTO> carouselArticles, List<HighlightLiveGameDTOWrapper> highlights, List<MultimediaDTO> multimedias, List<Object> articles, List<ArticleDTO> sortedArticles) {
        if (timelineItems != null && !timelineItems.isEmpty()) {
            setDestaques(timelineItems, false);
        }
        if (highlights != null && !highlights.isEmpty()) {
            setHighlightsList(highlights, false);
        }
        if (multimedias != null && !multimedias.isEmpty()) {
            setMultimedias(multimedias, false);
        }
        if (articles != null) {
            // The copy matters: setArticles clears this.carouselArticles before adding from its
            // argument, so passing that field itself would leave the carousel empty.
            setArticles(carouselArticles != null ? carouselArticles : new ArrayList<>(this.carouselArticles), articles, false);
        }

        if (sortedArticles != null && !sortedArticles.isEmpty()) {
            addSortedArticles(sortedArticles, false);
        }
        rebuildItems();
    }

    /**
     * Stores the list without rebuilding; a later rebuildItems call shows it.
     */
    public void setHighlights(List<HighlightLiveGameDTOWrapper> highlights) {
        setHighlightsList(highlights, false);
    }

    public void releaseArticlesCarousel() {
        if (articlesCarouselHolder != null) {
            articlesCarouselHolder.releaseCarousel();
        }
    }

    /**
     * Rows come out in a fixed order: highlights, timeline, section carousel, articles with
     * inserts, progress. Example with 7 articles, ads on and user not premium: A1 A2 A3 multimedia
     * A4 A5 A6 ad A7.
     */
    public final List<ListItem> buildItems(List<Pagina.Destaque> timelineItems, List<HighlightLiveGameDTOWrapper> highlights, List<Object> sectionItems, boolean hasContent, SortedList sortedArticles, List<MultimediaDTO> multimedias, boolean loading) {
        List<ListItem> items = new ArrayList<>();

        if (highlights.size() > 0) {
            // One row carries the whole highlights list for the pager; it is left out when there
            // are no highlights.
            items.add(new ListItem(0, highlights));
        }
        for (int i = 0; i < timelineItems.size(); i++) {
            items.add(new ListItem(6, timelineItems.get(i)));
        }

        if (hasContent && sectionItems.size() > 0) {
            items.add(new ListItem(5, sectionItems));
        }

        // The multimedia carousel goes after the third article, an ad after every sixth one
        int count = 6;
        boolean multimediaAdded = false;
        for (int i = 0; i < sortedArticles.size(); i++) {
            items.add(new ListItem(1, sortedArticles.get(i)));

            // The multimedia row is added whenever at least three articles exist, even if the
            // multimedia list is empty; once added, later passes through count 3 skip it.
            if (--count == 3 && !multimediaAdded) {
                items.add(new ListItem(4, multimedias));
                multimediaAdded = true;
            }

            if (count == 0) {
                // An ad row is only added when ads are enabled in Config and the user is not
                // premium, but the counter resets either way, so the positions of the multimedia
                // row and articles stay the same.
                if (Config.enabled && !userManager.isPremium()) {
                    items.add(new ListItem(3, null));
                }
                count = 6;
            }
        }

        if (loading) {
            items.add(new ListItem(2, null));
        }

        return items;
    }

    /**
     * Returns articles attached to highlights first, in highlight order, skipping highlights with
     * no article, then every sorted article in sort order.
     */
    public List collectArticles() {
        List<ArticleDTO> articles = new ArrayList<>();
        for (HighlightLiveGameDTOWrapper highlight : highlights) {
            if (highlight.getHighlightDTO().getArtigo() != null) {
                articles.add(highlight.getHighlightDTO().getArtigo());
            }
        }

        for (int i = 0; i < sortedArticles.size(); i++) {
            articles.add((ArticleDTO) sortedArticles.get(i));
        }

        return articles;
    }

    public List<Object> getSectionItems() {
        return sectionItems;
    }

    /**
     * Gives the last article in sort order, or null when none are loaded.
     */
    public ArticleDTO getLastArticle() {
        if (sortedArticles.size() > 0) {
            return (ArticleDTO) sortedArticles.get(sortedArticles.size() - 1);
        }

        return null;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Ad holders are given their adapter position instead of a payload, since ad rows carry
        // none.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).loadAd(position);
        } else {
            holder.bind(items.get(position).getPayload());
        }

        // Applied after bind so the new page list is in place before the stored page is selected.
        if (holder instanceof HighlightsViewHolder) {
            ((HighlightsViewHolder) holder).setCurrentPage(highlightPage);
        }

        if (holder instanceof MultimediaCarouselViewHolder) {
            ((MultimediaCarouselViewHolder) holder).setCurrentScrollX(multimediaScrollX);
        } else if (holder instanceof ArticlesCarouselViewHolder) {
            ((ArticlesCarouselViewHolder) holder).setCurrentScrollX(articlesScrollX);
        }
    }

    /**
     * Each holder gets the adapter's forwarders, not the outer listeners, so later setter calls
     * reach holders that already exist.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: // highlights
                return new HighlightsViewHolder(parent, highlightClickForwarder, pageSelectedForwarder);
            case 6: // timeline
                return new TimelineViewHolder(parent, timelineClickForwarder);
            case 1: // article
                return new ArticleWithCategoryViewHolder(parent, publicationClickForwarder);
            case 2: // progress
                return new ProgressBarViewHolder(parent);
            case 3: { // ad
                // The article holder list passed here is the live carouselArticles field, not a
                // copy made at creation time.
                return new AdViewHolder(parent, "hp", "", 9, "hp");
            }
            case 4: // multimedia carousel
                return new MultimediaCarouselViewHolder(parent, multimediaClickForwarder, multimediaScrollForwarder);
            case 5: // articles carousel
                ArticlesCarouselViewHolder holder = new ArticlesCarouselViewHolder(parent, secondaryPublicationClickForwarder, articlesScrollForwarder, carouselArticles);
                articlesCarouselHolder = holder;
                return holder;
            default:
                throw new RuntimeException("Invalid viewType: " + viewType);
        }
    }

    /**
     * For ad rows, returning true tells RecyclerView to recycle the holder even though its view
     * still reports transient state; other types keep the default behaviour.
     */
    @Override
    public boolean onFailedToRecycleView(@NonNull BaseViewHolder holder) {
        Timber.d("onFailedToRecycleView! type: %d", holder.getItemViewType());
        if (holder.getItemViewType() == 3) {
            return true;
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    public final void setHasContent(boolean hasContent, boolean rebuild) {
        this.hasContent = hasContent;
        if (rebuild) {
            rebuildItems();
        }
    }

    /**
     * Releases the carousel players first, then rebuilds sectionItems as the carousel articles
     * followed by the other entries. Example: 2 carousel articles and 3 others give 5 section
     * items and hasContent true; two empty lists give hasContent false, which hides the section.
     */
    public void setArticles(List<ArticleDTO> carouselArticles, List<Object> articles, boolean rebuild) {
        releaseArticlesCarousel();
        this.carouselArticles.clear();
        this.sectionItems.clear();
        this.carouselArticles.addAll(carouselArticles);
        this.sectionItems.addAll(carouselArticles);
        this.sectionItems.addAll(articles);
        this.setHasContent(articles.size() > 0 || carouselArticles.size() > 0, false);
        if (rebuild) {
            rebuildItems();
        }
    }

    /**
     * Clears and refills in place; the multimedia row built earlier holds this same list object.
     */
    public void setMultimedias(List<MultimediaDTO> multimedias, boolean rebuild) {
        this.multimedias.clear();
        this.multimedias.addAll(multimedias);
        if (rebuild) {
            rebuildItems();
        }
    }


    public void setHighlightsList(List<HighlightLiveGameDTOWrapper> highlights, boolean rebuild) {
        this.highlights.clear();
        this.highlights.addAll(highlights);
        if (rebuild) {
            rebuildItems();
        }
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }

    public interface OnScrollListener {
        void onScrollOffset(int offset);
    }

    /**
     * Pager row for highlights, with a page indicator that is shown only when there is more than
     * one page.
     */
    public static class HighlightsViewHolder extends BaseViewHolder<List<HighlightLiveGameDTOWrapper>> {
        public ViewPager pager;
        public ScrollingPagerIndicator pageIndicator;
        public HighlightsViewPagerAdapter pagerAdapter;
        public HighlightsViewPagerAdapter.OnHighlightClickListener highlightListener;
        public OnPageSelectedListener pageListener;
        /**
         * Moves to the next page and wraps to 0 at the end, then posts itself again after 10000
         * ms. Example: 3 pages on page 2 gives next 3, which is at least 3, so page 0. Removing
         * its pending callback first keeps one scheduled run at a time.
         */
        public final Runnable autoScroll = new Runnable() {
            @Override
            public void run() {
                int nextPage = pager.getCurrentItem() + 1;
                if (nextPage >= pagerAdapter.getCount()) {
                    nextPage = 0;
                }
                pager.setCurrentItem(nextPage, true);
                pager.removeCallbacks(this);
                pager.postDelayed(this, 10000);
            }
        };

        public HighlightsViewHolder(ViewGroup parent, HighlightsViewPagerAdapter.OnHighlightClickListener highlightListener, OnPageSelectedListener pageListener) {
            super(parent, R.layout.view_highlights_pager);
            this.highlightListener = highlightListener;
            this.pageListener = pageListener;
        }

        @Override
        public void setupViews() {
            pager = itemView.findViewById(R.id.view_highlights_pager_viewpager);
            pageIndicator = itemView.findViewById(R.id.view_highlights_pager_pageindicator);

            // The pager adapter is made only once per holder, so a repeated setup keeps the same
            // adapter and click wiring.
            if (pagerAdapter == null) {
                pagerAdapter = new HighlightsViewPagerAdapter();
                pagerAdapter.setClickListener((highlightDTO, liveGame) -> dispatchHighlightClick(highlightDTO, liveGame));
            }

            pager.setAdapter(pagerAdapter);

            // Converts 2 dp to pixels for the screen density; at density 3.0 this gives 6 px.
            int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, pager.getContext().getResources().getDisplayMetrics());
            pager.setPageMargin(pageMarginPx);
            pager.setPageMarginDrawable(android.R.color.black);
            // Parallax effect on the highlight image while swiping
            pager.setPageTransformer(false, (view, position) -> {
                // Each page view's tag must be a HighlightViewHolder, or this cast fails while
                // swiping.
                HighlightsViewPagerAdapter.HighlightViewHolder viewHolder = (HighlightsViewPagerAdapter.HighlightViewHolder) view.getTag();
                View image = viewHolder.getImage();
                if (image != null) {
                    final float scale;
                    // Only pages partly on screen move: with an image 1000 px wide at position 0.4
                    // the shift is -200 px; pages at -1 or beyond, or 1 or beyond, keep their last
                    // translation.
                    if (position > -1 && position < 1) {
                        scale = -(position * image.getWidth() * 0.5f);
                        image.setTranslationX(scale);
                    }
                }
            });
            pageIndicator.attachToPager(pager);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Reports to the adapter's forwarder, which records the page for restoring on
                    // the next bind.
                    pageListener.onPageSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        @Override
        public void setItem(List<HighlightLiveGameDTOWrapper> item) {
            super.setItem(item);
            // A single highlight needs no indicator, so GONE also frees its layout space.
            if (item.size() > 1) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }
            pagerAdapter.setItems(item);
        }

        public final void dispatchHighlightClick(HighlightDTO highlightDTO, LiveGameElemDTO liveGame) {

            if (highlightListener != null) {
                highlightListener.onHighlightClick(highlightDTO, liveGame);
            }
        }

        /**
         * Called from onBindViewHolder with the page saved in the adapter.
         */
        public void setCurrentPage(int currentPage) {
            pager.setCurrentItem(currentPage);
        }
    }

    /**
     * Horizontal multimedia carousel row; it reports clicks and its total scroll offset through
     * the objects given by the adapter.
     */
    public static class MultimediaCarouselViewHolder extends BaseViewHolder<List<MultimediaDTO>> {

        public OnMultimediaClickListener multimediaClickListener;
        public OnScrollListener scrollListener;

        public MultimediaCarouselViewHolder(ViewGroup parent, OnMultimediaClickListener multimediaClickListener, OnScrollListener scrollListener) {
            super(new MultimediaCarouselView(parent.getContext()));
            this.multimediaClickListener = multimediaClickListener;
            this.scrollListener = scrollListener;
        }

        @Override
        public void setupViews() {
            ((MultimediaCarouselView) itemView).setOnClickListener((GenericClickListener<MultimediaDTO>) multimediaDTO -> dispatchMultimediaClick(multimediaDTO));
            ((MultimediaCarouselView) itemView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Sends the total offset after each scroll step, so the adapter always holds
                    // the latest position.
                    scrollListener.onScrollOffset(recyclerView.computeHorizontalScrollOffset());
                }
            });
        }

        @Override
        public void setItem(List<MultimediaDTO> item) {
            super.setItem(item);
            ((MultimediaCarouselView) itemView).setMultimediasDTOs(item);
        }

        public final void dispatchMultimediaClick(MultimediaDTO multimediaDTO) {
            if (multimediaClickListener != null) {
                multimediaClickListener.onMultimediaClick(multimediaDTO);
            }
        }

        /**
         * Restores the offset saved by the adapter after a rebind.
         */
        public void setCurrentScrollX(int currentScrollX) {
            ((MultimediaCarouselView) itemView).setCurrentScrollX(currentScrollX);
        }
    }

    /**
     * Carousel row for the section articles; it keeps the carousel article list it was created
     * with and pairs it with the bound list on each bind.
     */
    public static class ArticlesCarouselViewHolder extends BaseViewHolder<List<ArticleDTO>> {

        public OnPublicationClickListener articleClickListener;
        public OnScrollListener scrollListener;
        public List<ArticleDTO> articles;

        public ArticlesCarouselViewHolder(ViewGroup parent, OnPublicationClickListener publicationClickListener, OnScrollListener scrollListener, List<ArticleDTO> articles) {
            super(new ArticleCarouselView(parent.getContext()));
            this.articleClickListener = publicationClickListener;
            this.scrollListener = scrollListener;
            this.articles = articles;
        }

        @Override
        public void setupViews() {
            ((ArticleCarouselView) itemView).setOnClickListener((GenericClickListener<ArticleDTO>) articleDTO -> dispatchArticleClick(articleDTO));
            ((ArticleCarouselView) itemView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrollListener.onScrollOffset(recyclerView.computeHorizontalScrollOffset());
                }
            });
        }

        @Override
        public void setItem(List<ArticleDTO> item) {
            // Passes the list given at construction, which the adapter refills in place, together
            // with the payload of this row.
            super.setItem(item);
            ((ArticleCarouselView) itemView).updateArticles(articles, item);
        }

        public final void dispatchArticleClick(ArticleDTO articleDTO) {
            if (articleClickListener != null) {
                articleClickListener.onPublicationClick(articleDTO);
            }
        }

        /**
         * Called through the adapter before the carousel articles are replaced.
         */
        public void releaseCarousel() {
            ((ArticleCarouselView) itemView).releasePlayers();
        }

        public void setCurrentScrollX(int currentScrollX) {
            ((ArticleCarouselView) itemView).setCurrentScrollX(currentScrollX);
        }
    }
}
