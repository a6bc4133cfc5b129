/*
 * Contract for fragments that can scroll back to their top.
 */
package pt.iol.maisfutebol.android.ui.fragments.base.interfaces;

public interface ScrollableToTopFragment {
    void scrollToTop();
    boolean isAtTop();
}
