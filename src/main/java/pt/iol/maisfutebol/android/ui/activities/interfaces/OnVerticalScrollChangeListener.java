/*
 * Callback that receives a new vertical scroll offset as scrollY.
 */
package pt.iol.maisfutebol.android.ui.activities.interfaces;

public interface OnVerticalScrollChangeListener {
	void onVerticalScrollChanged(int scrollY);
}
