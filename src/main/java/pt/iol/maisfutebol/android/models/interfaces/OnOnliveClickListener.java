/*
 * Callback that receives the ArticleDTO of a clicked item.
 */
package pt.iol.maisfutebol.android.models.interfaces;

import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;

public interface OnOnliveClickListener {
    void onOnliveClick(ArticleDTO article);
}
