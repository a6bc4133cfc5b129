/*
 * Builds the fixed entries of the home drawer: a search row first, then plain sections, three club
 * entries with crests, and one expandable international entry that holds seven competition and
 * country entries. The first constructor argument is a different number for each entry and does
 * not follow display order; for example, 23 is listed before 10, and 10 before 19.
 * getSearchViewHolder relies on the search row staying at position 0.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.drawers;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;

/**
 * The main menu drawer fragment with all menus for the home pages.
 *
 */
public class HomeDrawerFragment extends BaseDrawerFragment {

    @Override
    public List createMenuItems() {

        List<DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem> items = new ArrayList<>();

        // Must stay first, because getSearchViewHolder and the base class's focus handling both
        // work with position 0.
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuSearchItem(27));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(0, 0, R.string.lasts, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(2, 0, R.string.most_read, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(4, 0, R.string.transfers, 0));

        // Benfica
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(5, R.drawable.ic_benfica, R.string.benfica, 0));

        // Sporting
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(6, R.drawable.ic_sporting, R.string.sporting, 0));

        // F.C. Oporto
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(7, R.drawable.ic_porto, R.string.porto, 0));

        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(8, 0, R.string.league_sponsor, 0));

        // made in
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(9, 0, R.string.made_in, 0));

        // International
        List<DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem> internationalSubItems = new ArrayList<>();

        // These entries are not added to items directly; they reach the menu only as children of
        // the international entry below.
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(11, R.drawable.ic_champions_league, R.string.champions_league, 0));
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(12, R.drawable.ic_europeleague, R.string.europe_league, 0));
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(13, R.drawable.ic_flag_spain, R.string.spain, 0));
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(14, R.drawable.ic_flag_germany, R.string.germany, 0));
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(15, R.drawable.ic_flag_england, R.string.england, 0));
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(16, R.drawable.ic_flag_italy, R.string.italy, 0));
        internationalSubItems.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(17, R.drawable.ic_flag_france, R.string.france, 0));

        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(23, 0, R.string.national_team, 0));
        // Unlike the other entries, this one gets a trailing arrow drawable and the sub-item list,
        // which makes it the only nested entry in this menu.
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(10, 0, R.string.international, R.drawable.ic_arrow_bottom_expand_blue, internationalSubItems));

        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(19, 0, R.string.second_league, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(25, 0, R.string.futsal, 0));

        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(20, 0, R.string.modalities, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(21, 0, R.string.incredible, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(22, 0, R.string.mf_total_magazine, 0));

        return items;
    }

    public DrawerMenuRecyclerViewAdapter.SearchViewHolder getSearchViewHolder() {
        // Layout position 0 is the search row. When that row is scrolled away or not laid out yet,
        // RecyclerView returns no holder and this method returns null, so callers must check the
        // result.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(0);

        if(viewHolder instanceof DrawerMenuRecyclerViewAdapter.SearchViewHolder){
            return (DrawerMenuRecyclerViewAdapter.SearchViewHolder) viewHolder;
        }
        return null;
    }

}
