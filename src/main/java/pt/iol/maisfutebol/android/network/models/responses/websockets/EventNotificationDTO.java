/*
 * Gson model for a websocket notification holding an id, a type string, a date and the affected
 * LiveGameEventDTO. It exposes getters only, so its fields are filled by deserialization. The
 * CREATE, EDIT and DELETE constants can be compared with getType(), but nothing here checks that
 * type holds one of them.
 */
package pt.iol.maisfutebol.android.network.models.responses.websockets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameEventDTO;

public class EventNotificationDTO {

    /**
     * Source retention means this annotation is dropped at compile time and exists only for static
     * checking.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventNotificationTypeDef {

    }

    public static final String CREATE = "CREATE";
    public static final String EDIT = "EDIT";
    public static final String DELETE = "DELETE";


    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("tipo")
    private String type;
    @Expose
    @SerializedName("data")
    private Calendar date;
    /**
     * Mapped from the JSON key objetoAfetado, and it stays null when the payload has no such key.
     */
    @Expose
    @SerializedName("objetoAfetado")
    private LiveGameEventDTO eventDTO;

    public Calendar getDate() {
        return date;
    }

    public LiveGameEventDTO getEventDTO() {
        return eventDTO;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
