package pt.iol.maisfutebol.android.network.models.responses.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the game API's records: the numeric id that every one of them carries.
 */
public abstract class BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    public BaseGameDTO(int id) {
        this.id = id;
    }

    public BaseGameDTO(Parcel in) {
        id = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
