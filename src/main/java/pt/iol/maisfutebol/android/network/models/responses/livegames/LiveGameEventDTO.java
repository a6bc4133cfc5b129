/*
 * Holds one live match event as Gson parses it from the serialized field names, and passes it
 * between Android components as a Parcelable. The nested person-called record supplies player and
 * team names through getters that tolerate nulls. The tipo string drives the begin, end and goal
 * checks. The two local flags, odd and gameLive, are set only through setters after parsing and
 * are never written to the parcel, so a parcel round trip resets them to false. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them, after the base
 * class state.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

import timber.log.Timber;

public class LiveGameEventDTO extends BaseGameDTO {

    /**
     * The person the event refers to, which may be null; the name getters below handle that by
     * logging and returning an empty string.
     */
    @Expose
    @SerializedName("convocado")
    private PersonCalledDTO convocado;

    @Expose
    @SerializedName("html")
    private String html;

    @Expose
    @SerializedName("minuto")
    private int minuto;

    @Expose
    @SerializedName("minutosExtra")
    private int minutosExtra;

    @Expose
    @SerializedName("resultadoA")
    private int resultadoA;

    @Expose
    @SerializedName("resultadoB")
    private int resultadoB;

    @Expose
    @SerializedName("ordem")
    private int ordem;

    @Expose
    @SerializedName("descricao")
    private String descricao;

    @Expose
    @SerializedName("tipo")
    private String tipo;

    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    @Expose
    @SerializedName("jogo")
    private LiveGameElemDTO jogo;

    //Local data
    private boolean odd;
    private boolean gameLive;

    /**
     * Parcelable factory used by the framework: createFromParcel delegates to the parcel
     * constructor, and newArray allocates an empty typed array.
     */
    public static final Creator<LiveGameEventDTO> CREATOR = new Creator<LiveGameEventDTO>() {
        @Override
        public LiveGameEventDTO createFromParcel(Parcel in) {
            return new LiveGameEventDTO(in);
        }

        @Override
        public LiveGameEventDTO[] newArray(int size) {
            return new LiveGameEventDTO[size];
        }
    };

    public PersonCalledDTO getConvocado() {
        return convocado;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Get the name of the team of the person called in the game event
     * @return team name, or an empty string when unknown
     */
    public String getEquipaConvocado() {
        if (convocado != null) {
            if (convocado.getEquipa() != null) {
                return convocado.getEquipa().getNome();
            } else {
                Timber.e("convocado.getEquipa() is null in liveGameEvent with id: %s", getId());
            }
        } else {
            Timber.e("convocado is null in liveGameEvent with id: %s", getId());
        }
        return "";
    }

    public String getHtml() {
        return html;
    }

    public LiveGameElemDTO getJogo() {
        return jogo;
    }

    public int getMinuto() {
        return minuto;
    }

    public int getMinutosExtra() {
        return minutosExtra;
    }

    /**
     * Mirrors getEquipaConvocado for the person's name. A null convocado or a null pessoa is
     * logged with the event id and yields "", so neither missing link reaches the caller as null.
     */
    public String getNomeConvocado() {
        if (convocado != null) {
            if (convocado.getPessoa() != null) {
                return convocado.getPessoa().getNome();
            } else {
                Timber.e("convocado.getPessoa() is null in liveGameEvent with id: %s", getId());
            }
        } else {
            Timber.e("convocado is null in liveGameEvent with id: %s", getId());
        }
        return "";
    }

    public int getOrdem() {
        return ordem;
    }

    public int getResultadoA() {
        return resultadoA;
    }

    public int getResultadoB() {
        return resultadoB;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTipo() {
        return tipo;
    }

    public boolean isBeginEvent() {
        // TextUtils.isEmpty guards against both null and ""; the comparison is case-sensitive, so
        // "begin" does not match.
        return !TextUtils.isEmpty(tipo) && tipo.equals("BEGIN");
    }

    public boolean isEndEvent() {
        return !TextUtils.isEmpty(tipo) && tipo.equals("END");
    }

    public boolean isGameLive() {
        return gameLive;
    }

    /**
     * True for any of three goal kinds, matched case-sensitively; a null or empty tipo gives
     * false, and so does "own_goal" in lower case.
     */
    public boolean isGoal() {
        return !TextUtils.isEmpty(tipo) &&
               (tipo.equals("GOAL") ||
                tipo.equals("OWN_GOAL") ||
                tipo.equals("PENALTY_GOAL"));
    }

    public boolean isOdd() {
        return odd;
    }

    public void setGameLive(boolean gameLive) {
        this.gameLive = gameLive;
    }

    public void setOdd(boolean odd) {
        this.odd = odd;
    }

    /**
     * Reads the base state first via super, then each field in the order writeToParcel wrote it.
     * Nested objects come back through readValue with their own class loaders, so a null written
     * by writeValue reads back as null.
     */
    public LiveGameEventDTO(Parcel in) {
        super(in);
        convocado = (PersonCalledDTO) in.readValue(PersonCalledDTO.class.getClassLoader());
        html = in.readString();
        minuto = in.readInt();
        minutosExtra = in.readInt();
        resultadoA = in.readInt();
        resultadoB = in.readInt();
        ordem = in.readInt();
        descricao = in.readString();
        tipo = in.readString();
        timestamp = in.readLong();
        jogo = (LiveGameElemDTO) in.readValue(LiveGameElemDTO.class.getClassLoader());
    }

    /**
     * Writes the base state first, then each field in the order the parcel constructor reads it; a
     * new field must be added at the same position in both. The local flags are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(convocado);
        dest.writeString(html);
        dest.writeInt(minuto);
        dest.writeInt(minutosExtra);
        dest.writeInt(resultadoA);
        dest.writeInt(resultadoB);
        dest.writeInt(ordem);
        dest.writeString(descricao);
        dest.writeString(tipo);
        dest.writeLong(timestamp);
        dest.writeValue(jogo);
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
