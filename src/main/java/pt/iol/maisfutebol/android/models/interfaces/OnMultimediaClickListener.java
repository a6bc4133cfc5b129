/*
 * Callback that receives the MultimediaDTO of a clicked multimedia item.
 */
package pt.iol.maisfutebol.android.models.interfaces;

import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;

public interface OnMultimediaClickListener {

    void onMultimediaClick(MultimediaDTO multimedia);

}
