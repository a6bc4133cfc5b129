/*
 * Callback that receives the Pagina.Destaque entry of a clicked timeline item.
 */
package pt.iol.maisfutebol.android.models.interfaces;

import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;

public interface OnTimelineClickListener {
    void onTimelineClickListener(Pagina.Destaque pub);

}
