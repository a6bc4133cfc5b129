/*
 * Wraps a single Video under the detalhes field, so a payload whose video sits in a nested
 * detalhes object maps onto it; it adds no logic of its own.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.io.Serializable;

public class VideoMdl implements Serializable {

    private static final long serialVersionUID = 1L;

    private Video detalhes;

    public VideoMdl() {
    }

    public Video getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(Video detalhes) {
        this.detalhes = detalhes;
    }

}
