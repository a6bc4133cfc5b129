/*
 * Gson-mapped DTO that adds an int numero to BaseDTO and supports Parcelable. writeToParcel and
 * the Parcel constructor both handle BaseDTO's state before numero, and that order has to stay the
 * same in both.
 */
package pt.iol.maisfutebol.android.network.models.responses.videos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseDTO;

public class TemporadaDTO extends BaseDTO {

    @Expose
    @SerializedName("numero")
    private int numero;

    public TemporadaDTO() {
    }

    public int getNumero() {
        return numero;
    }

    //--PARCELABLE--//

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must follow super.writeToParcel, because the Parcel constructor reads numero only after
        // super(in).
        dest.writeInt(this.numero);
    }

    public TemporadaDTO(Parcel in) {
        super(in);
        // Reading before super(in) would take a BaseDTO value as numero and misalign everything
        // the superclass reads.
        this.numero = in.readInt();
    }

    public static final Parcelable.Creator<TemporadaDTO> CREATOR = new Parcelable.Creator<TemporadaDTO>() {
        @Override
        public TemporadaDTO createFromParcel(Parcel source) {
            return new TemporadaDTO(source);
        }

        @Override
        public TemporadaDTO[] newArray(int size) {
            return new TemporadaDTO[size];
        }
    };
}
