/*
 * Feeds a ViewPager with one DestaquesPageView per Pagina.Destaque. instantiateItem builds a new
 * page each time, adds it to the container, and gives it its destaque, position and the shared
 * click listener. destroyItem removes the page again. update replaces the list contents in place.
 * Because getItemPosition always answers POSITION_NONE, update also makes the pager rebuild every
 * page.
 */
package pt.iol.maisfutebol.android.destaques;

import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pt.iol.iolservice2.android.model.Pagina;

public class DestaquesPagerAdapter extends PagerAdapter {
    /**
     * May be null: getCount treats null as empty and update creates a list on demand. The list
     * passed in is kept as is, so update also clears and refills the caller's list.
     */
    private List<Pagina.Destaque> highlights;
    private final DestaquesPageView.OnClickListener listener;

    public DestaquesPagerAdapter(List<Pagina.Destaque> highlights, DestaquesPageView.OnClickListener listener) {
        this.highlights = highlights;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DestaquesPageView pageView = new DestaquesPageView(container.getContext());
        container.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Pagina.Destaque destaque = highlights.get(position);
        pageView.setDestaque(destaque);
        pageView.setPosition(position);
        pageView.setClickListener(listener);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return highlights == null ? 0 : highlights.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key object, so comparing by identity is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-create every page after notifyDataSetChanged, and this is
        // what lets update show new content.
        return POSITION_NONE;
    }

    public void update(List<Pagina.Destaque> newList) {
        ensureHighlights();
        highlights.clear();
        // newList must not be null; its items are copied into the held list in order.
        highlights.addAll(newList);
        notifyDataSetChanged();
    }

    @Nullable
    public Pagina.Destaque getHighlight(int position) {
        // Returns null for a null or empty list; a non-empty list still throws for a position out
        // of range.
        return highlights == null || highlights.isEmpty() ? null : highlights.get(position);
    }

    private void ensureHighlights() {
        if (highlights == null) {
            highlights = new ArrayList<>();
        }
    }
}
