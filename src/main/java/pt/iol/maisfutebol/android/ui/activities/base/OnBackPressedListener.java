/*
 * Returning true from onBackPressed consumes the press, so BaseActivityAlt.handleBackPress returns
 * before finishing the activity.
 */
package pt.iol.maisfutebol.android.ui.activities.base;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
