/*
 * Wraps a single Artigo in the detalhes field, so a popular-article entry carries the full article
 * object.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.io.Serializable;

public class ArtigoPopular implements Serializable {
    private static final long serialVersionUID = 1L;
    private Artigo detalhes;

    public Artigo getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(Artigo detalhes) {
        this.detalhes = detalhes;
    }
}
