/*
 * Holds the list of Pagina.Destaque entries that Gson reads from the JSON key "elem" and returns
 * it unchanged through getTimelines.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaseTimeline implements Serializable {
    @SerializedName("elem")
    private List<Pagina.Destaque> elem;

    public BaseTimeline(List<Pagina.Destaque> elem) {
        this.elem = elem;
    }

    public List<Pagina.Destaque> getTimelines() {
        return elem;
    }
}
