/*
 * Callback for a video tap, carrying the multimedia id and position.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.timeline;

public interface OnVideoClickListener {
    public void onVideoClick(String multimediaId, int position);
}
