/*
 * Describes a person called up to a match: their role, the person, the team, the game and an
 * optional shirt number. Gson parses it and it is passed around as a Parcelable. The role string
 * papel is tested against three constants without regard to case, so a null or unknown role makes
 * every role check false. Parcel reading and writing share one fixed field order after the base
 * state.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PersonCalledDTO extends BaseGameDTO {

    @Expose
    @SerializedName("papel")
    private String papel;

    @Expose
    @SerializedName("pessoa")
    private PersonDTO pessoa;

    @Expose
    @SerializedName("equipa")
    private TeamDTO equipa;

    @Expose
    @SerializedName("jogo")
    private LiveGameElemDTO jogo;

    /**
     * Boxed so that a missing shirt number stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("numeroCamisola")
    private Integer numeroCamisola;

    /**
     * Role values compared against papel; the match ignores case, so "player_lineup" also counts
     * as lineup.
     */
    public static final String PLAYER_ROLE_LINEUP = "PLAYER_LINEUP";
    public static final String PLAYER_ROLE_REFEREE = "REFEREE";
    public static final String PLAYER_ROLE_BENCH = "PLAYER_BENCH";

    public static final Creator<PersonCalledDTO> CREATOR = new Creator<PersonCalledDTO>() {
        @Override
        public PersonCalledDTO createFromParcel(Parcel in) {
            return new PersonCalledDTO(in);
        }

        @Override
        public PersonCalledDTO[] newArray(int size) {
            return new PersonCalledDTO[size];
        }
    };

    public TeamDTO getEquipa() {
        return equipa;
    }

    public LiveGameElemDTO getJogo() {
        return jogo;
    }

    public Integer getNumeroCamisola() {
        return numeroCamisola;
    }

    public String getPapel() {
        return papel;
    }

    public PersonDTO getPessoa() {
        return pessoa;
    }

    /**
     * Calling equalsIgnoreCase on the constant side means a null papel never throws; it just
     * returns false.
     */
    public boolean isInBench() {
        return PLAYER_ROLE_BENCH.equalsIgnoreCase(papel);
    }

    public boolean isInLineUp() {
        return PLAYER_ROLE_LINEUP.equalsIgnoreCase(papel);
    }

    public boolean isReferee() {
        return PLAYER_ROLE_REFEREE.equalsIgnoreCase(papel);
    }

    /**
     * Reads in the order writeToParcel writes: papel, pessoa, equipa, jogo, numeroCamisola.
     * readValue restores null for any nested object or shirt number that was written as null.
     */
    public PersonCalledDTO(Parcel in) {
        super(in);
        papel = in.readString();
        pessoa = (PersonDTO) in.readValue(PersonDTO.class.getClassLoader());
        equipa = (TeamDTO) in.readValue(TeamDTO.class.getClassLoader());
        jogo = (LiveGameElemDTO) in.readValue(LiveGameElemDTO.class.getClassLoader());
        numeroCamisola = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * writeValue tags each nested value with its type, which lets readValue in the parcel
     * constructor rebuild it or return null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(papel);
        dest.writeValue(pessoa);
        dest.writeValue(equipa);
        dest.writeValue(jogo);
        // the shirt number may be missing (e.g. referees)
        dest.writeValue(numeroCamisola);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}
