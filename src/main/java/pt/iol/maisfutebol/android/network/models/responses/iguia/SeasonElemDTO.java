/*
 * Parcelable row of season figures: two CompetitionDTO references, competicao and epoca, a
 * PercursoDTO, and nine integer counts such as minutos, participacoes, golos and the card totals.
 * Gson fills it from JSON. writeToParcel and the Parcel constructor carry it between components
 * and must agree on one order: base fields, then the three nested objects, then the nine counts in
 * declaration order.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CompetitionDTO;

public class SeasonElemDTO extends BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("competicao")
    private CompetitionDTO competicao;

    /**
     * epoca has the same type as competicao, so both are read back through CompetitionDTO's class
     * loader.
     */
    @Expose
    @SerializedName("epoca")
    private CompetitionDTO epoca;

    @Expose
    @SerializedName("percurso")
    private PercursoDTO percurso;

    /**
     * Each count is a primitive int, so a key missing from the JSON reads as 0 rather than as
     * absent, and 0 is also what gets parcelled.
     */
    @Expose
    @SerializedName("minutos")
    private int minutos;

    @Expose
    @SerializedName("participacoes")
    private int participacoes;

    @Expose
    @SerializedName("entradoDuranteJogo")
    private int entradoDuranteJogo;

    @Expose
    @SerializedName("substituidoDuranteJogo")
    private int substituidoDuranteJogo;

    @Expose
    @SerializedName("ficouNoBanco")
    private int ficouNoBanco;

    @Expose
    @SerializedName("golos")
    private int golos;

    @Expose
    @SerializedName("cartoesAmarelo")
    private int cartoesAmarelo;

    @Expose
    @SerializedName("cartoesDuploAmarelo")
    private int cartoesDuploAmarelo;

    @Expose
    @SerializedName("cartoesVermelho")
    private int cartoesVermelho;

    /**
     * Sets only the base id; the nested objects stay null and every count stays 0.
     */
    public SeasonElemDTO(int id) {
        super(id);
    }

    public int getCartoesAmarelo() {
        return cartoesAmarelo;
    }

    public int getCartoesDuploAmarelo() {
        return cartoesDuploAmarelo;
    }

    public int getCartoesVermelho() {
        return cartoesVermelho;
    }

    public CompetitionDTO getCompeticao() {
        return competicao;
    }

    public int getEntradoDuranteJogo() {
        return entradoDuranteJogo;
    }

    public CompetitionDTO getEpoca() {
        return epoca;
    }

    public int getFicouNoBanco() {
        return ficouNoBanco;
    }

    public int getGolos() {
        return golos;
    }

    public int getMinutos() {
        return minutos;
    }

    public int getParticipacoes() {
        return participacoes;
    }

    public PercursoDTO getPercurso() {
        return percurso;
    }

    public int getSubstituidoDuranteJogo() {
        return substituidoDuranteJogo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeValue accepts null for each nested object and writes a null marker that readValue
        // turns back into null.
        dest.writeValue(competicao);
        dest.writeValue(epoca);
        dest.writeValue(percurso);
        // The nine counts follow in declaration order, the same order the constructor reads them.
        dest.writeInt(minutos);
        dest.writeInt(participacoes);
        dest.writeInt(entradoDuranteJogo);
        dest.writeInt(substituidoDuranteJogo);
        dest.writeInt(ficouNoBanco);
        dest.writeInt(golos);
        dest.writeInt(cartoesAmarelo);
        dest.writeInt(cartoesDuploAmarelo);
        dest.writeInt(cartoesVermelho);
    }

    public static final Creator<SeasonElemDTO> CREATOR = new Creator<SeasonElemDTO>() {
        @Override
        public SeasonElemDTO createFromParcel(Parcel in) {
            return new SeasonElemDTO(in);
        }

        @Override
        public SeasonElemDTO[] newArray(int size) {
            return new SeasonElemDTO[size];
        }
    };

    public SeasonElemDTO(Parcel in) {
        super(in);

        // Each nested object is read with the class loader of its declared type so readValue can
        // find the CREATOR for the class name stored in the parcel.
        competicao = (CompetitionDTO) in.readValue(CompetitionDTO.class.getClassLoader());
        epoca = (CompetitionDTO) in.readValue(CompetitionDTO.class.getClassLoader());
        percurso = (PercursoDTO) in.readValue(PercursoDTO.class.getClassLoader());
        minutos = in.readInt();
        participacoes = in.readInt();
        entradoDuranteJogo = in.readInt();
        substituidoDuranteJogo = in.readInt();
        ficouNoBanco = in.readInt();
        golos = in.readInt();
        cartoesAmarelo = in.readInt();
        cartoesDuploAmarelo = in.readInt();
        cartoesVermelho = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
