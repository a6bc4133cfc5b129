/*
 * Parcelable model adding a nome string to BaseGameDTO's fields; PlayerDTO nests it for
 * paisNascimento and nacionalidade. The int constructor sets only the base id, so nome stays null
 * until something fills it.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PlayerCountryDTO extends BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("nome")
    private String nome;

    public PlayerCountryDTO(int id) {
        super(id);
    }

    public String getNome() {
        return nome;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // nome goes after the base fields, matching the Parcel constructor, which reads it only
        // after super(in) has consumed those.
        dest.writeString(nome);
    }

    public static final Creator<PlayerCountryDTO> CREATOR = new Creator<PlayerCountryDTO>() {
        @Override
        public PlayerCountryDTO createFromParcel(Parcel in) {
            return new PlayerCountryDTO(in);
        }

        @Override
        public PlayerCountryDTO[] newArray(int size) {
            return new PlayerCountryDTO[size];
        }
    };

    public PlayerCountryDTO(Parcel in) {
        super(in);
        nome = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
