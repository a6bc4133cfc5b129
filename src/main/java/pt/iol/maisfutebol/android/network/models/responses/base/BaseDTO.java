/*
 * Abstract Parcelable base for response models holding a palavrasChave string list. writeToParcel
 * and the Parcel constructor share one format: a presence byte, 0 for null and 1 otherwise,
 * followed by the list. Subclasses must call both and write their own fields after this prefix.
 */
package pt.iol.maisfutebol.android.network.models.responses.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseDTO implements Parcelable {

    @Expose
    @SerializedName("palavrasChave")
    private List<String> palavrasChave;

    public BaseDTO() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only palavrasChave and accepts any BaseDTO subclass, so instances of two
        // different subclasses with equal lists count as equal here.
        if (!(o instanceof BaseDTO)) return false;
        BaseDTO baseDTO = (BaseDTO) o;
        return Objects.equals(palavrasChave, baseDTO.palavrasChave);
    }

    public List<String> getPalavrasChave() {
        return palavrasChave;
    }

    /**
     * Returns the first keyword, or an empty string when the list is null or has no elements.
     */
    public String getPalavrasChaveFirstElement()
    {
        List<String> list = getPalavrasChave();

        return (list!=null && list.size()>0) ? list.get(0) : "";
    }

    @Override
    public int hashCode() {
        return Objects.hash(palavrasChave);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (palavrasChave == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.palavrasChave);
        }
    }

    /**
     * Must read exactly what writeToParcel wrote. The flag byte decides whether a new list is
     * filled or the field stays null.
     */
    public BaseDTO(Parcel in) {
        if (in.readByte() == 1) {
            this.palavrasChave = new ArrayList<String>();
            in.readList(this.palavrasChave, String.class.getClassLoader());
        } else {
            palavrasChave = null;
        }
    }

}
