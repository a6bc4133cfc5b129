/*
 * Shows a drawer menu as a vertical list whose root view is a RecyclerView, and leaves only the
 * entries to subclasses through createMenuItems. setupList builds the adapter once and hands it
 * three fixed listener objects: two forward item clicks and search text to whatever outside
 * listeners are set at that moment, and one handles search focus locally. setSearchVisible can be
 * called before the adapter exists, in which case its value waits in pendingSearchVisible until
 * setupList creates the adapter. getItemPosition, refreshAdapter and clickItemAt use the adapter
 * directly, so setupList must have run first.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.drawers;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.ui.adapters.recyclerview.DrawerMenuRecyclerViewAdapter;
import pt.iol.maisfutebol.android.ui.fragments.base.BaseFragment;
import pt.iol.maisfutebol.android.utils.KeyboardUtils;

/**
 * Base class for all drawer fragments in the app menu
 * It defines a recycler view and some action listeners
 *
 */
public abstract class BaseDrawerFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public DrawerMenuRecyclerViewAdapter.OnDrawerMenuItemClickListener itemClickListener;
    public DrawerMenuRecyclerViewAdapter.OnDrawerMenuSearchClickListener searchClickListener;
    public DrawerMenuRecyclerViewAdapter adapter;
    // Kept until the adapter exists, then applied in setupList()
    public Boolean pendingSearchVisible = null;

    /**
     * Final, so the adapter always holds this one object; replacing itemClickListener later still
     * takes effect, and with no listener set a click is simply dropped.
     */
    public final DrawerMenuRecyclerViewAdapter.OnDrawerMenuItemClickListener itemListener =
            new DrawerMenuRecyclerViewAdapter.OnDrawerMenuItemClickListener() {
        @Override
        public void onItemClick(DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem item) {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }
    };

    /**
     * Same forwarding as itemListener, but for search text.
     */
    public final DrawerMenuRecyclerViewAdapter.OnDrawerMenuSearchClickListener searchListener =
            new DrawerMenuRecyclerViewAdapter.OnDrawerMenuSearchClickListener() {
        @Override
        public void onSearch(String text) {
            if (searchClickListener != null) {
                searchClickListener.onSearch(text);
            }
        }
    };

    /**
     * Gaining focus scrolls to the first row so the search field stays in view; losing focus
     * closes the soft keyboard.
     */
    public final DrawerMenuRecyclerViewAdapter.OnDrawerMenuSearchFocusChangedListener searchFocusListener =
            hasFocus -> {
                if(hasFocus) {
                    recyclerView.scrollToPosition(0);
                } else {
                    KeyboardUtils.hideKeyboardForFragment(BaseDrawerFragment.this);
                }
            };

    @Override
    public void onInitViews(View view, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, or this cast fails.
        recyclerView = (RecyclerView) view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_drawer_list;
    }

    @Override
    public void setUpListeners(Bundle savedInstanceState) {
        setupList();
    }

    public int getItemPosition(DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem item) {
        return adapter.indexOfItem(item);
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Until setupList creates the adapter the value is only stored, and a later call overwrites an
     * earlier one, so only the last value gets applied.
     */
    public void setSearchVisible(boolean visible) {
        if (adapter == null) {
            pendingSearchVisible = visible;
        } else {
            adapter.setShowProgressBar(visible);
        }
    }

    public void setItemClickListener(DrawerMenuRecyclerViewAdapter.OnDrawerMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSearchClickListener(DrawerMenuRecyclerViewAdapter.OnDrawerMenuSearchClickListener listener) {
        this.searchClickListener = listener;
    }

    public void clickItemAt(int idx) {
        DrawerMenuRecyclerViewAdapter.IDrawerMenuListItem listItem = adapter.getItem(idx);
        if(listItem != null) {
            itemListener.onItemClick(listItem);
        }
    }

    public void setupList() {
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        // An adapter that already exists is reused, so createMenuItems is not called again when
        // the view is rebuilt.
        if (adapter == null)
            adapter = new DrawerMenuRecyclerViewAdapter(createMenuItems(), itemListener, searchListener, searchFocusListener);

        // Applies a setSearchVisible call made while the adapter was still null, including one
        // made from inside createMenuItems just above.
        if (pendingSearchVisible != null) {
            adapter.setShowProgressBar(pendingSearchVisible);
            pendingSearchVisible = null;
        }

        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_white_divider_verticallist));
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    public abstract List createMenuItems();
}
