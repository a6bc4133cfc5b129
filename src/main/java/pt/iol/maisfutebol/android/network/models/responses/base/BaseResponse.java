/*
 * Generic Gson envelope whose "elemento" key carries a payload of type T; getElemento returns null
 * when the key is absent.
 */
package pt.iol.maisfutebol.android.network.models.responses.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseResponse<T> {

    @Expose
    @SerializedName("elemento")
    private T elemento;

    public T getElemento() {
        return elemento;
    }
}
