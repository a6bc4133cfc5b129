/*
 * Parcelable list item pairing a nested PlayerDTO with figures parsed from JSON (numeroCamisola,
 * minutos, golos, fotoJogadorURL) and display state set through setters: section, colorIndex,
 * hideIcons, teamName and teamLogo. Parsed and set values alike go through writeToParcel and the
 * Parcel constructor in one shared order, so the local state survives being rebuilt from a parcel.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PlayerElemDTO extends BaseGameDTO implements Parcelable {

    private String section;

    /**
     * Starts at 0, as hideIcons starts at false, until a setter changes it; the Parcel constructor
     * overwrites both with the parcelled values.
     */
    private int colorIndex = 0;

    private boolean hideIcons = false;

    @Expose
    @SerializedName("pessoa")
    private PlayerDTO player;

    @Expose
    @SerializedName("numeroCamisola")
    private int numeroCamisola;

    @Expose
    @SerializedName("minutos")
    private int minutos;

    @Expose
    @SerializedName("golos")
    private int golos;

    @Expose
    @SerializedName("fotoJogadorURL")
    private String fotoJogadorURL;

    private String teamName;
    private String teamLogo;

    public PlayerElemDTO(int id) {
        super(id);
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public String getFotoJogadorURL() {
        return fotoJogadorURL;
    }

    public int getGolos() {
        return golos;
    }

    public int getMinutos() {
        return minutos;
    }

    public int getNumeroCamisola() {
        return numeroCamisola;
    }

    public PlayerDTO getPlayer() {
        return player;
    }

    public String getSection() {
        return section;
    }

    public String getTeamLogo() {
        return teamLogo;
    }

    public String getTeamName() {
        return teamName;
    }

    public boolean isHideIcons() {
        return hideIcons;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setHideIcons(boolean hideIcons) {
        this.hideIcons = hideIcons;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTeamLogo(String teamLogo) {
        this.teamLogo = teamLogo;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeValue(player);
        dest.writeInt(numeroCamisola);
        dest.writeInt(minutos);
        dest.writeInt(golos);
        dest.writeString(fotoJogadorURL);
        dest.writeString(teamName);
        dest.writeString(teamLogo);
        dest.writeString(section);
        dest.writeInt(colorIndex);
        // hideIcons is stored as one byte, 1 for true and 0 for false; the constructor reads any
        // nonzero byte as true.
        dest.writeByte((byte) (hideIcons ? 1 : 0));
    }

    public static final Creator<PlayerElemDTO> CREATOR = new Creator<PlayerElemDTO>() {
        @Override
        public PlayerElemDTO createFromParcel(Parcel in) {
            return new PlayerElemDTO(in);
        }

        @Override
        public PlayerElemDTO[] newArray(int size) {
            return new PlayerElemDTO[size];
        }
    };

    public PlayerElemDTO(Parcel in) {
        super(in);

        // Reads follow the write order field for field, parsed fields first and local state last;
        // the nested player is rebuilt through the CREATOR found for the class name stored in the
        // parcel, loaded with PlayerDTO's class loader.
        player = (PlayerDTO) in.readValue(PlayerDTO.class.getClassLoader());
        numeroCamisola = in.readInt();
        minutos = in.readInt();
        golos = in.readInt();
        fotoJogadorURL = in.readString();
        teamName = in.readString();
        teamLogo = in.readString();
        section = in.readString();
        colorIndex = in.readInt();
        hideIcons = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
