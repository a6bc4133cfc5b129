/*
 * Parcelable game model that adds an equipa TeamDTO to the fields BaseGameDTO parcels. The Parcel
 * constructor and writeToParcel must keep the same order: the base fields first, then the team.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PercursoDTO extends BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("equipa")
    private TeamDTO team;

    public PercursoDTO(Parcel in) {
        super(in);
        // readValue uses TeamDTO's class loader to find the class whose name writeValue stored; a
        // null team comes back as null.
        team = (TeamDTO) in.readValue(TeamDTO.class.getClassLoader());
    }

    public TeamDTO getTeam() {
        return team;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(team);
    }

    public static final Creator<PercursoDTO> CREATOR = new Creator<PercursoDTO>() {
        @Override
        public PercursoDTO createFromParcel(Parcel in) {
            return new PercursoDTO(in);
        }

        @Override
        public PercursoDTO[] newArray(int size) {
            return new PercursoDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
