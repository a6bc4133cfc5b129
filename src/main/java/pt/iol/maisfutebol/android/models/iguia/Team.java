/*
 * Holds a team's identity, country, contact details, colour and founding year. Gson fills it
 * through @SerializedName keys, and it passes between components as a Parcelable. The no-arg
 * constructor leaves every field at its default until Gson or the Parcel constructor sets it. The
 * class has getters only, so values do not change after creation. writeToParcel and Team(Parcel)
 * must handle the seventeen fields in the same order.
 */
package pt.iol.maisfutebol.android.models.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Team implements Parcelable{

    @SerializedName("id")
    private int id;

    @SerializedName("optaId")
    private int optaId;

    @SerializedName("teamId")
    private int teamId;

    @SerializedName("tipo")
    private String tipo;

    @SerializedName("classe")
    private String classe;

    /**
     * A nested Country. Gson maps it through Country's own keys, and it is parcelled as a nested
     * Parcelable.
     */
    @SerializedName("pais")
    private Country pais;

    @SerializedName("nomeCompleto")
    private String nomeCompleto;

    @SerializedName("nome")
    private String nome;

    @SerializedName("cidade")
    private String cidade;

    @SerializedName("codigoPostal")
    private String codigoPostal;

    @SerializedName("telefone")
    private String telefone;

    @SerializedName("fax")
    private String fax;

    @SerializedName("url")
    private String url;

    @SerializedName("email")
    private String email;

    @SerializedName("cor")
    private String cor;

    /**
     * Held as text, so the value stays exactly as the JSON gives it, with no number parsing.
     */
    @SerializedName("anoFundacao")
    private String anoFundacao;

    @SerializedName("novo")
    private boolean novo;


    //******** GETTERS *********//

    public String getAnoFundacao() {
        return anoFundacao;
    }

    public String getCidade() {
        return cidade;
    }

    public String getClasse() {
        return classe;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getCor() {
        return cor;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeCompleto() {
        return nomeCompleto;
    }

    public int getOptaId() {
        return optaId;
    }

    public Country getPais() {
        return pais;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getTipo() {
        return tipo;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNovo() {
        return novo;
    }


    // ********** PARCELS **********


    public Team() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order here is the contract with Team(Parcel): three ints, two strings, the nested
        // Country, eleven strings, then one byte. Any change must be made the same way in both.
        parcel.writeInt(this.id);
        parcel.writeInt(this.optaId);
        parcel.writeInt(this.teamId);
        parcel.writeString(this.tipo);
        parcel.writeString(this.classe);
        // The Country is written with its class name, so the reader can rebuild it. A null pais is
        // written as null and read back as null.
        parcel.writeParcelable(this.pais, i);
        parcel.writeString(this.nomeCompleto);
        parcel.writeString(this.nome);
        parcel.writeString(this.cidade);
        parcel.writeString(this.codigoPostal);
        parcel.writeString(this.telefone);
        parcel.writeString(this.fax);
        parcel.writeString(this.url);
        parcel.writeString(this.email);
        parcel.writeString(this.cor);
        parcel.writeString(this.anoFundacao);
        // novo is stored as a single byte, 1 or 0, since the reader turns any nonzero byte into
        // true.
        parcel.writeByte((byte) (this.novo ? 1 : 0));
    }

    public Team(Parcel parcel) {
        this.id = parcel.readInt();
        this.optaId = parcel.readInt();
        this.teamId = parcel.readInt();
        this.tipo = parcel.readString();
        this.classe = parcel.readString();
        // Country's class loader lets readParcelable locate Country.CREATOR. Without a usable
        // loader it cannot rebuild the nested object.
        this.pais = parcel.readParcelable(Country.class.getClassLoader());
        this.nomeCompleto = parcel.readString();
        this.nome = parcel.readString();
        this.cidade = parcel.readString();
        this.codigoPostal = parcel.readString();
        this.telefone = parcel.readString();
        this.fax = parcel.readString();
        this.url = parcel.readString();
        this.email = parcel.readString();
        this.cor = parcel.readString();
        this.anoFundacao = parcel.readString();
        this.novo = parcel.readByte() != 0;
    }

    /**
     * Ranking's readParcelable reaches this field through Team's class loader to rebuild the team
     * in each standings row.
     */
    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel parcel) {
            return new Team(parcel);
        }

        @Override
        public Team[] newArray(int i) {
            // Returns i empty slots for the framework to fill.
            return new Team[i];
        }
    };
}
