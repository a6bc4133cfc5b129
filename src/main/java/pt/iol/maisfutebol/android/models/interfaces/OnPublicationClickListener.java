/*
 * Callback that receives a clicked publication, typed to whichever PublicationDTO subtype the
 * implementer chooses.
 */
package pt.iol.maisfutebol.android.models.interfaces;

import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;

public interface OnPublicationClickListener<T extends PublicationDTO> {
    void onPublicationClick(T pub);

}
