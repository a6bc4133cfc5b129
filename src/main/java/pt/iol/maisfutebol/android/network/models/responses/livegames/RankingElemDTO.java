/*
 * Holds one row of a standings table for a team: position, games played, wins, draws, losses,
 * goals scored and conceded, and points, plus its group and season. Gson fills it from the
 * serialized names, and it travels between components as a Parcelable. The goal difference is not
 * stored but worked out on each call from goals scored and conceded. Reading and writing the
 * parcel follow one fixed field order after the base state.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.SeasonElemDTO;

public class RankingElemDTO extends BaseGameDTO{

    /**
     * This field, named season, is mapped from the serialized key "epoca" and is parceled last,
     * after the group.
     */
    @Expose
    @SerializedName("epoca")
    private SeasonElemDTO season;

    @Expose
    @SerializedName("equipa")
    private TeamDTO equipa;

    @Expose
    @SerializedName("posicao")
    private int posicao;

    @Expose
    @SerializedName("jogosEfectuados")
    private int jogosEfectuados;

    @Expose
    @SerializedName("vitorias")
    private int vitorias;

    @Expose
    @SerializedName("empates")
    private int empates;

    @Expose
    @SerializedName("derrotas")
    private int derrotas;

    @Expose
    @SerializedName("golosMarcados")
    private int golosMarcados;

    @Expose
    @SerializedName("golosSofridos")
    private int golosSofridos;

    @Expose
    @SerializedName("pontos")
    private int pontos;

    @Expose
    @SerializedName("grupo")
    private GroupDTO grupo;

    public static final Creator<RankingElemDTO> CREATOR = new Creator<RankingElemDTO>() {
        @Override
        public RankingElemDTO createFromParcel(Parcel in) {
            return new RankingElemDTO(in);
        }

        @Override
        public RankingElemDTO[] newArray(int size) {
            return new RankingElemDTO[size];
        }
    };

    /**
     * Passes testId straight to the base constructor and leaves every field here at its default:
     * references are null and counters are zero, so getDiferencaGolos returns 0.
     */
    public RankingElemDTO(int testId) {
        super(testId);
    }

    public int getDerrotas() {
        return derrotas;
    }

    /**
     * Computed each time as goals scored minus goals conceded, so it can be negative: 45 scored
     * and 20 conceded gives 25, while 10 scored and 15 conceded gives -5.
     */
    public int getDiferencaGolos() {
        return golosMarcados - golosSofridos;
    }

    public int getEmpates() {
        return empates;
    }

    public TeamDTO getEquipa() {
        return equipa;
    }

    public int getGolosMarcados() {
        return golosMarcados;
    }

    public int getGolosSofridos() {
        return golosSofridos;
    }

    public GroupDTO getGrupo() {
        return grupo;
    }

    public int getJogosEfectuados() {
        return jogosEfectuados;
    }

    public int getPontos() {
        return pontos;
    }

    public int getPosicao() {
        return posicao;
    }

    public SeasonElemDTO getSeason() {
        return season;
    }

    public int getVitorias() {
        return vitorias;
    }

    /**
     * The read order must match writeToParcel exactly: team, the eight counters in the same order,
     * then group, then season.
     */
    public RankingElemDTO(Parcel in) {
        super(in);
        equipa = (TeamDTO) in.readValue(TeamDTO.class.getClassLoader());
        posicao = in.readInt();
        jogosEfectuados = in.readInt();
        vitorias = in.readInt();
        empates = in.readInt();
        derrotas = in.readInt();
        golosMarcados = in.readInt();
        golosSofridos = in.readInt();
        pontos = in.readInt();
        grupo = (GroupDTO) in.readValue(GroupDTO.class.getClassLoader());
        season = (SeasonElemDTO) in.readValue(SeasonElemDTO.class.getClassLoader());
    }

    /**
     * Writes the base state, then each field in the same order the parcel constructor reads it.
     * The nested team, group and season go through writeValue, which also records null so that
     * readValue can restore it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(equipa);
        dest.writeInt(posicao);
        dest.writeInt(jogosEfectuados);
        dest.writeInt(vitorias);
        dest.writeInt(empates);
        dest.writeInt(derrotas);
        dest.writeInt(golosMarcados);
        dest.writeInt(golosSofridos);
        dest.writeInt(pontos);
        dest.writeValue(grupo);
        dest.writeValue(season);
    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
