/*
 * Generic Gson envelope for a list payload under "elem". The field starts as an empty list, so a
 * response without that key gives an empty list rather than null.
 */
package pt.iol.maisfutebol.android.network.models.responses.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseResponseList<T> {
    @Expose
    @SerializedName("elem")
    private List<T> elem = new ArrayList<>();

    public List<T> getElem() {
        return elem;
    }
}
