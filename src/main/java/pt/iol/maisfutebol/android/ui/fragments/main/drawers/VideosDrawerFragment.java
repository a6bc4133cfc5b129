/*
 * Builds the fixed video drawer entries: five plain sections, three club entries with crests, and
 * a league sponsor entry, numbered 0 to 8 in display order. Nothing is loaded from the network, so
 * the list is complete as soon as the adapter is built.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.drawers;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;

/**
 * The videos menu drawer with all video sections.
 *
 */
public class VideosDrawerFragment extends BaseDrawerFragment {

    @Override
    public List createMenuItems() {
        List<DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem> items = new ArrayList<>();

        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(0, 0, R.string.all_videos, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(1, 0, R.string.information, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(2, 0, R.string.maisfutebol_program, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(3, 0, R.string.goals_and_summary_of_league, 0));
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(4, 0, R.string.tvi_programs, 0));

        // F.C. Porto
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(5, R.drawable.ic_porto, R.string.fcporto, 0));

        // Benfica
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(6, R.drawable.ic_benfica, R.string.benfica, 0));

        // Sporting
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(7, R.drawable.ic_sporting, R.string.sporting, 0));

        // League Sponsor
        items.add(new DrawerMenuRecyclerViewAdapter.DrawerMenuResListItem(8, 0, R.string.league_sponsor, 0));

        // A new list is built on each call, and BaseDrawerFragment calls this only while it has no
        // adapter yet.
        return items;
    }
}
