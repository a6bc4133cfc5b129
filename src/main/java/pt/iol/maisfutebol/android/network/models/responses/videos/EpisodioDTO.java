/*
 * Gson-mapped DTO that adds an int numero to BaseDTO and makes it Parcelable. The parcel
 * constructor reads the fields in the same order writeToParcel writes them: the superclass state
 * first, then numero.
 */
package pt.iol.maisfutebol.android.network.models.responses.videos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseDTO;

public class EpisodioDTO extends BaseDTO {

    @Expose
    @SerializedName("numero")
    private int numero;

    public EpisodioDTO() {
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
        // Written after the superclass fields. The parcel constructor must read it at the same
        // position, or it picks up the wrong bytes.
        dest.writeInt(this.numero);
    }

    public EpisodioDTO(Parcel in) {
        super(in);
        // super(in) has already consumed BaseDTO's fields, so this read lines up with the writeInt
        // in writeToParcel.
        this.numero = in.readInt();
    }

    public static final Parcelable.Creator<EpisodioDTO> CREATOR = new Parcelable.Creator<EpisodioDTO>() {
        @Override
        public EpisodioDTO createFromParcel(Parcel source) {
            return new EpisodioDTO(source);
        }

        @Override
        public EpisodioDTO[] newArray(int size) {
            return new EpisodioDTO[size];
        }
    };
}
