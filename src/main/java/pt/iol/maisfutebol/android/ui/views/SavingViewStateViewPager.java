/*
 * A ViewPager that keeps each page's view hierarchy state keyed by page position and carries it
 * inside the pager's own saved state. Pages are tagged with their position under viewStateTagKey,
 * and saveViewState and restoreViewState move state between a page view and the savedStates map.
 * onSaveInstanceState writes the pager state plus one bundle per position. onRestoreInstanceState
 * refills savedStates from those bundles, so the states reach views only through later
 * restoreViewState calls.
 */
package pt.iol.maisfutebol.android.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import timber.log.Timber;

public class SavingViewStateViewPager extends ViewPager {
    /**
     * Maps a position (Integer) to a SparseArray of view state; the map uses raw types, so keys
     * are checked with instanceof when saving.
     */
    public HashMap savedStates = new HashMap();
    public static final int viewStateTagKey = 1304162287;


    public SavingViewStateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the tag set by setViewPosition and parses its string form; a missing tag throws
     * NullPointerException and a non-numeric one throws NumberFormatException.
     */
    public final int getViewPosition(View view) {
        return Integer.valueOf(view.getTag(viewStateTagKey).toString());
    }

    /**
     * Restores the recorded saved state of the view, if any, and tags the view with its position
     */
    public void restoreViewState(int pos, View view){
        SparseArray viewState = (SparseArray) savedStates.get(pos);
        if (viewState == null) {
            Timber.d("State for view restore was null");
        } else {
            try {
                view.restoreHierarchyState(viewState);
            } catch (Exception ex) {
                Timber.e(ex, "Unable to restore view: ");
            }
        }
        setViewPosition(view, pos);
    }

    /**
     * Snapshots the view's hierarchy into a new array, replacing any earlier state stored for pos.
     */
    public void saveViewState(int pos, View view){
        SparseArray viewState = new SparseArray<>();
        view.saveHierarchyState(viewState);
        savedStates.put(pos, viewState);
    }

    public final void setViewPosition(View view, int pos) {
        view.setTag(viewStateTagKey, pos);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returns false after a swallowed IllegalArgumentException, so the event counts as not
        // intercepted.
        return false;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state did not come from this class's onSaveInstanceState, so it goes
        // straight to ViewPager.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundleState = (Bundle) state;
        super.onRestoreInstanceState(((Bundle) state).getParcelable("pagerviewstate"));
        ArrayList childViewStates = bundleState.getParcelableArrayList("childrenviewstates");
        if (childViewStates == null) {
            Timber.d("No view states to restore");
            return;
        }

        for (int x=0; x<childViewStates.size(); x++) {
            Bundle childBundle = (Bundle) childViewStates.get(x);
            SparseArray hierarchyState = childBundle.getSparseParcelableArray("viewstate");
            // States are only stored in savedStates here; nothing is applied to views.
            savedStates.put(childBundle.getInt("pos"), hierarchyState);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pagerviewstate", super.onSaveInstanceState());
        ArrayList<Bundle> viewStates = new ArrayList<>();
        HashSet<Integer> writtenPositions = new HashSet<>();
        // Live children tagged with a position are saved first from their current hierarchy.
        // writtenPositions records them so the older map entry for the same position is skipped in
        // the second loop. Example: children at positions 2 and 3 with map entries for 1 and 2
        // yield bundles for 2, 3 and 1, with 2 taken from the live view.
        for (int x=0; x<getChildCount(); x++) {
            Bundle childBundle = new Bundle();
            View view = getChildAt(x);
            if (view.getTag(viewStateTagKey) != null) {
                try {
                    childBundle.putInt("pos", getViewPosition(view));
                    SparseArray hierarchyState = new SparseArray();
                    view.saveHierarchyState(hierarchyState);
                    childBundle.putSparseParcelableArray("viewstate", hierarchyState);
                    viewStates.add(childBundle);
                    writtenPositions.add(getViewPosition(view));
                } catch (Exception ex) {
                    Timber.e(ex, "View probably didn't have a proper positional tag");
                }
            }
        }
        for (Object key : savedStates.keySet()) {
            if (key instanceof Integer && !writtenPositions.contains(key)) {
                Bundle childBundle = new Bundle();
                childBundle.putInt("pos", (Integer) key);
                childBundle.putSparseParcelableArray("viewstate", (SparseArray) savedStates.get(key));
                viewStates.add(childBundle);
            }
        }
        bundle.putParcelableArrayList("childrenviewstates", viewStates);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // As in onInterceptTouchEvent, a swallowed IllegalArgumentException leaves the event
        // unconsumed.
        return false;
    }
}
