/*
 * Bundles a fragment with an optional tag, four integer bounds and three flags; all fields are
 * public and mutable, so any holder of the event can read or change them. The fragment is fixed at
 * construction, while tag and bounds are filled in afterwards through setters. positionSet turns
 * true only inside setBounds, which lets a reader tell bounds that were supplied from the default
 * zeros. shown has no setter here and can only be written through the public field.
 */
package pt.iol.maisfutebol.android.events;

import androidx.fragment.app.Fragment;

public class FragmentChangeEvent
{
    public final Fragment fragment;
    public String tag;
    public int left, top, right, bottom;

    /**
     * Written through setHandled or directly; starts false.
     */
    public boolean handled;
    public boolean positionSet;
    public boolean shown;

    public FragmentChangeEvent(Fragment fragment)
    {

        this.fragment = fragment;
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public Fragment getFragment()
    {
        return fragment;
    }

    public int getRight()
    {
        return right;
    }

    public int getBottom()
    {
        return bottom;
    }

    public String getTag()
    {
        return tag;
    }

    public boolean isHandled()
    {
        return handled;
    }

    public boolean isPositionSet()
    {
        return positionSet;
    }

    public boolean isShown()
    {
        return shown;
    }

    public void setHandled(boolean handled)
    {
        this.handled = handled;
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        // Raised with the coordinates, so positionSet true means all four values were supplied
        // together.
        positionSet = true;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }
}
