/*
 * A programme record with a string id and a titulo, filled by Gson from the JSON keys named in
 * SerializedName, and passed between Android components as a Parcelable layered on BaseDTO's own
 * parcelled fields.
 */
package pt.iol.maisfutebol.android.network.models.responses.videos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseDTO;

public class ProgramaDTO extends BaseDTO {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("titulo")
    private String titulo;

    /**
     * No-arg constructor so Gson can create an instance before setting its fields.
     */
    public ProgramaDTO() {
    }

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    //--PARCELABLE--//

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, then id, then titulo; the Parcel constructor reads in that
        // same order, so a change on one side must be mirrored on the other.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.titulo);
    }

    public ProgramaDTO(Parcel in) {
        super(in);
        this.id = in.readString();
        this.titulo = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ProgramaDTO> CREATOR = new Parcelable.Creator<ProgramaDTO>() {
        @Override
        public ProgramaDTO createFromParcel(Parcel source) {
            return new ProgramaDTO(source);
        }

        @Override
        public ProgramaDTO[] newArray(int size) {
            return new ProgramaDTO[size];
        }
    };
}
