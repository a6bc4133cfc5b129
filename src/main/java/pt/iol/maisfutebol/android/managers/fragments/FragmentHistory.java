package pt.iol.maisfutebol.android.managers.fragments;

import java.util.ArrayList;

/**
 * Help class for getting the previous fragment
 */
public class FragmentHistory {

    public ArrayList<Integer> entries = new ArrayList<>();

    public void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }

    public final boolean hasEntry(int tag) {
        return entries.contains(tag);
    }

    public boolean isEmpty() {
        return entries.size() == 0;
    }

    /**
     * Returns -1 when fewer than two entries; otherwise removes and returns the second-to-last
     * entry and keeps the last one.
     */
    public int popPrevious() {
        if (entries.size() < 2) {
            return -1;
        }

        int lastNumber = entries.get(entries.size() - 2);
        entries.remove(entries.size() - 2);

        return lastNumber;
    }

    /**
     * A tag already present is ignored and keeps its original position.
     */
    public void addUnique(int currentFragment) {
        if (hasEntry(currentFragment)) {
            return;
        }

        entries.add(currentFragment);
    }
}
