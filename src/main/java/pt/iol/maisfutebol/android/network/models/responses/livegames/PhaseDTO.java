/*
 * Models a competition phase with a name and a type string; Gson parses it and it is passed as a
 * Parcelable. The type is checked against a table value and a cup value, ignoring case, so a null
 * or any other type makes both checks false. Parcel reading and writing share one order: base
 * state, name, type.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PhaseDTO extends BaseGameDTO implements Parcelable {

    /**
     * Compared against tipo without regard to case by isTableType and isCupType below.
     */
    private static final String TYPE_TABLE = "TABLE";
    private static final String TYPE_CUP = "CUP";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PhaseTypeDef {
    }

    @Expose
    @SerializedName("nome")
    private String nome;

    @Expose
    @SerializedName("tipo")
    private String tipo;

    public static final Creator<PhaseDTO> CREATOR = new Creator<PhaseDTO>() {
        @Override
        public PhaseDTO createFromParcel(Parcel in) {
            return new PhaseDTO(in);
        }

        @Override
        public PhaseDTO[] newArray(int size) {
            return new PhaseDTO[size];
        }
    };

    public String getNome() {
        return nome;
    }

    public String getTipo() {
        return tipo;
    }

    /**
     * Calling equalsIgnoreCase on the constant side means a null tipo returns false instead of
     * throwing; "cup" and "Cup" both count.
     */
    public boolean isCupType() {
        return TYPE_CUP.equalsIgnoreCase(tipo);
    }

    public boolean isTableType() {
        return TYPE_TABLE.equalsIgnoreCase(tipo);
    }

    public PhaseDTO(Parcel in) {
        super(in);
        nome = in.readString();
        tipo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nome);
        dest.writeString(tipo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
