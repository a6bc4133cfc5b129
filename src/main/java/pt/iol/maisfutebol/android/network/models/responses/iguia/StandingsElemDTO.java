/*
 * Parcelable standings entry holding equipa, posicao, posicaoAnterior, the counts jogosEfectuados,
 * vitorias, empates, derrotas, golosMarcados, golosSofridos and pontos, a logo URL, a GroupDTO and
 * a RoundDTO fase. It also holds itemType and isActive, which the app sets itself.
 * getDiferencaGolos derives a value on each call instead of storing one. writeToParcel and the
 * Parcel constructor share a field order that differs from the declaration order.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.GroupDTO;

public class StandingsElemDTO extends BaseGameDTO {

    /**
     * itemType and isActive have no JSON annotations; they are set through the three-argument
     * constructor and the setters, and they survive parceling.
     */
    private int itemType;
    private boolean isActive;

    @Expose
    @SerializedName("equipa")
    private TeamDTO equipa;

    @Expose
    @SerializedName("posicao")
    private int posicao;

    @Expose
    @SerializedName("posicaoAnterior")
    private int posicaoAnterior;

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
    @SerializedName("logotipoUrl")
    private String logoUrl;

    @Expose
    @SerializedName("grupo")
    private GroupDTO group;

    @Expose
    @SerializedName("fase")
    private RoundDTO fase;

    public StandingsElemDTO(int id) {
        super(id);
    }

    /**
     * Builds an entry from only an id, an itemType and a group; equipa and fase stay null and
     * every count stays 0.
     */
    public StandingsElemDTO(int id, int itemType, GroupDTO group) {
        super(id);

        this.itemType = itemType;
        this.group = group;
    }

    public int getDerrotas() {
        return derrotas;
    }

    /**
     * golosMarcados minus golosSofridos, worked out on each call: 30 and 12 give 18, and a side
     * that conceded more gets a negative value.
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

    public GroupDTO getGroup() {
        return group;
    }

    public int getItemType() {
        return itemType;
    }

    public int getJogosEfectuados() {
        return jogosEfectuados;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getPontos() {
        return pontos;
    }

    public int getPosicao() {
        return posicao;
    }

    public int getVitorias() {
        return vitorias;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Overwrites the posicao parsed from JSON; posicaoAnterior keeps its own value.
     */
    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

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
        dest.writeString(logoUrl);
        // itemType, isActive and posicaoAnterior are written after logoUrl, not in declaration
        // order; the constructor reads them at this same point, so any change here needs the
        // matching change below.
        dest.writeInt(itemType);
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeInt(posicaoAnterior);
        // group and fase go last as nested values, and either may be null.
        dest.writeValue(group);
        dest.writeValue(fase);
    }

    public static final Parcelable.Creator<StandingsElemDTO> CREATOR = new Parcelable.Creator<StandingsElemDTO>() {
        @Override
        public StandingsElemDTO createFromParcel(Parcel in) {
            return new StandingsElemDTO(in);
        }

        @Override
        public StandingsElemDTO[] newArray(int size) {
            return new StandingsElemDTO[size];
        }
    };

    public StandingsElemDTO(Parcel in) {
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
        logoUrl = in.readString();
        itemType = in.readInt();
        // Any nonzero byte reads as true.
        isActive = in.readByte() != 0;
        posicaoAnterior = in.readInt();
        group = (GroupDTO) in.readValue(GroupDTO.class.getClassLoader());
        fase = (RoundDTO) in.readValue(RoundDTO.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
