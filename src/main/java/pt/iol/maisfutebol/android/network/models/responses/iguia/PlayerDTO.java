/*
 * Parcelable person model with two nested PlayerCountryDTO objects, seven strings, the ints altura
 * and peso and the long data, on top of the BaseGameDTO fields. Gson fills it from JSON, while
 * writeToParcel and the Parcel constructor carry it between Android components. Both must list the
 * fields in the same order, and the two countries travel as nested Parcelables inside the same
 * parcel.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class PlayerDTO extends BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("paisNascimento")
    private PlayerCountryDTO paisNascimento;

    @Expose
    @SerializedName("nacionalidade")
    private PlayerCountryDTO nacionalidade;

    @Expose
    @SerializedName("profissao")
    private String profissao;

    @Expose
    @SerializedName("nome")
    private String nome;

    @Expose
    @SerializedName("primeiroNome")
    private String primeiroNome;

    @Expose
    @SerializedName("apelido")
    private String apelido;

    @Expose
    @SerializedName("posicao")
    private String posicao;

    @Expose
    @SerializedName("pe")
    private String pe;

    @Expose
    @SerializedName("cidadeNascimento")
    private String cidadeNascimento;

    @Expose
    @SerializedName("altura")
    private int altura;

    @Expose
    @SerializedName("peso")
    private int peso;

    @Expose
    @SerializedName("data")
    private long data;

    /**
     * Sets only the base id; every other field keeps its default, null for objects and strings and
     * 0 for the numbers.
     */
    public PlayerDTO(int id) {
        super(id);
    }

    public int getAltura() {
        return altura;
    }

    public String getApelido() {
        return apelido;
    }

    public String getCidadeNascimento() {
        return cidadeNascimento;
    }

    public long getData() {
        return data;
    }

    public PlayerCountryDTO getNacionalidade() {
        return nacionalidade;
    }

    public String getNome() {
        return nome;
    }

    public PlayerCountryDTO getPaisNascimento() {
        return paisNascimento;
    }

    public String getPe() {
        return pe;
    }

    public int getPeso() {
        return peso;
    }

    public String getPosicao() {
        return posicao;
    }

    public String getPrimeiroNome() {
        return primeiroNome;
    }

    public String getProfissao() {
        return profissao;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // writeValue stores the runtime type before a nested Parcelable's own fields and writes a
        // null marker for a missing country, so either country may be absent.
        dest.writeValue(paisNascimento);
        dest.writeValue(nacionalidade);
        dest.writeString(profissao);
        dest.writeString(nome);
        dest.writeString(primeiroNome);
        dest.writeString(apelido);
        dest.writeString(posicao);
        dest.writeString(pe);
        dest.writeString(cidadeNascimento);
        // altura, peso and data are primitives, so they are always written, as 0 when the JSON
        // lacked them.
        dest.writeInt(altura);
        dest.writeInt(peso);
        dest.writeLong(data);
    }

    public static final Creator<PlayerDTO> CREATOR = new Creator<PlayerDTO>() {
        public PlayerDTO createFromParcel(Parcel in) {
            return new PlayerDTO(in);
        }

        public PlayerDTO[] newArray(int size) {
            return new PlayerDTO[size];
        }
    };

    public PlayerDTO(Parcel in) {
        super(in);

        // Reads mirror writeToParcel exactly: the two countries, then the seven strings, two ints
        // and the long; adding or moving a field on one side only would shift every later value.
        paisNascimento = (PlayerCountryDTO) in.readValue(PlayerCountryDTO.class.getClassLoader());
        nacionalidade = (PlayerCountryDTO) in.readValue(PlayerCountryDTO.class.getClassLoader());
        profissao = in.readString();
        nome = in.readString();
        primeiroNome = in.readString();
        apelido = in.readString();
        posicao = in.readString();
        pe = in.readString();
        cidadeNascimento = in.readString();
        altura = in.readInt();
        peso = in.readInt();
        data = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
