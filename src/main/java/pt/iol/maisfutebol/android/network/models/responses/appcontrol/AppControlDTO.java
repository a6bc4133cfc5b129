/*
 * Gson model of an app-control response. Only message and status have getters; app, os and version
 * are filled from JSON but have no accessor.
 */
package pt.iol.maisfutebol.android.network.models.responses.appcontrol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppControlDTO {

    @Expose
    @SerializedName("app")
    private String app;

    @Expose
    @SerializedName("os")
    private String os;

    /**
     * A primitive, so it reads as 0 when the key is missing.
     */
    @Expose
    @SerializedName("status")
    private int status;

    @Expose
    @SerializedName("version")
    private String version;

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
