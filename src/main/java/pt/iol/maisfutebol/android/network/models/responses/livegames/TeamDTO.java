/*
 * Represents a team with an id, name, colour and country; Gson parses it and it is passed as a
 * Parcelable. The raw name is never returned directly: getNome passes it through
 * LiveGamesConstants.localizeCountryName, and writeToParcel and the equality methods use that
 * localized value. Equality and hashing look only at teamId and the localized name. Two teams with
 * the same id and name but a different colour or country are therefore equal.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class TeamDTO extends BaseGameDTO implements Parcelable {

    /**
     * A field of its own, distinct from any id the base class holds; equals and hashCode compare
     * this value.
     */
    @Expose
    @SerializedName("teamId")
    private int teamId;

    @Expose
    @SerializedName("nome")
    private String nome;

    @Expose
    @SerializedName("cor")
    private String color;

    @Expose
    @SerializedName("pais")
    private CountryDTO country;

    public static final Creator<TeamDTO> CREATOR = new Creator<TeamDTO>() {
        @Override
        public TeamDTO createFromParcel(Parcel in) {
            return new TeamDTO(in);
        }

        @Override
        public TeamDTO[] newArray(int size) {
            return new TeamDTO[size];
        }
    };

    public String getColor() {
        return color;
    }

    public CountryDTO getCountry() {
        return country;
    }

    /**
     * Returns the result of LiveGamesConstants.localizeCountryName applied to the raw name, not
     * the field itself.
     */
    public String getNome() {
        return LiveGamesConstants.localizeCountryName(nome);
    }

    public int getTeamId() {
        return teamId;
    }

    /**
     * Reads teamId, name, colour and country after the base state, in the order writeToParcel
     * writes them.
     */
    public TeamDTO(Parcel in) {
        super(in);
        teamId = in.readInt();
        nome = in.readString();
        color = in.readString();
        country = (CountryDTO) in.readValue(CountryDTO.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(teamId);
        // Writes the localized name from getNome, so the name read back on the other side is that
        // localized value and not the raw field.
        dest.writeString(getNome());
        dest.writeString(color);
        dest.writeValue(country);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Checks is a TeamDTO equals another TeamDTO by its properties
     * @param o other TeamDTO
     * @return are TeamDTO's equal
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TeamDTO)) return false;
        TeamDTO teamDTO = (TeamDTO) o;
        if (teamId != teamDTO.teamId) return false;
        return getNome() != null ? getNome().equals(teamDTO.getNome()) : teamDTO.getNome() == null;
    }

    /**
     * hashCode based on properties of object
     * @return integer code
     */
    @Override
    public int hashCode() {
        // Uses the same two inputs as equals, so equal teams hash alike, and a null name adds 0.
        // For example, teamId 5 with a null name gives 31 * 5 = 155.
        int result = teamId;
        result = 31 * result + (getNome() != null ? getNome().hashCode() : 0);
        return result;
    }

}
