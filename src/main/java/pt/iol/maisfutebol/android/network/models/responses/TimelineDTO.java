/*
 * Serializable model of a timeline entry read by Gson, holding a title, description, id and a Capa
 * cover object.
 */
package pt.iol.maisfutebol.android.network.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import pt.iol.maisfutebol.android.network.models.responses.timeline.Capa;

public class TimelineDTO implements Serializable {

    @SerializedName("titulo")
    private String titleTimeline;
    private String descriptionTimeline;
    @SerializedName("id")
    private String id;
    /**
     * Has no setter and the constructor leaves it unset, so it is non-null only when Gson fills it
     * from a "capa" key.
     */
    @SerializedName("capa")
    private Capa capa;

    public TimelineDTO(String titleTimeline, String descriptionTimeline, String id) {
        this.titleTimeline = titleTimeline;
        this.descriptionTimeline = descriptionTimeline;
        this.id = id;
    }

    public Capa getCapa() {
        return capa;
    }

    public String getDescriptionTimeline() {
        return descriptionTimeline;
    }

    public String getId() {
        return id;
    }

    public String getTitleTimeline() {
        return titleTimeline;
    }

    public void setDescriptionTimeline(String descriptionTimeline) {
        this.descriptionTimeline = descriptionTimeline;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitleTimeline(String titleTimeline) {
        this.titleTimeline = titleTimeline;
    }
}
