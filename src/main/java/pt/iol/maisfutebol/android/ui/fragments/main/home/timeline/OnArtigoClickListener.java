/*
 * Callback for an article tap, carrying its id and list position.
 */
package pt.iol.maisfutebol.android.ui.fragments.main.home.timeline;

public interface OnArtigoClickListener {
    public void onArticleClick(String id, int position);
}
