/*
 * Carries a single person's name on top of the base game data; Gson parses it and it is passed as
 * a Parcelable. The parcel constructor reads the name back after the base state, in the same
 * position writeToParcel puts it.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PersonDTO extends BaseGameDTO {

    @Expose
    @SerializedName("nome")
    private String nome;

    public static final Creator<PersonDTO> CREATOR = new Creator<PersonDTO>() {
        @Override
        public PersonDTO createFromParcel(Parcel in) {
            return new PersonDTO(in);
        }

        @Override
        public PersonDTO[] newArray(int size) {
            return new PersonDTO[size];
        }
    };

    public String getNome() {
        return nome;
    }

    public PersonDTO(Parcel in) {
        super(in);
        nome = in.readString();
    }

    /**
     * The name follows the base state, matching the read order in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nome);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
