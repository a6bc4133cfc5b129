/*
 * Holds one country record as Gson maps it from JSON keys given in @SerializedName. It also
 * travels between Android components as a Parcelable, so Team can embed it and rebuild it.
 * writeToParcel and the Parcel constructor go through the same seven fields in the same order.
 * imagemUrl is set only by a constructor or the parcel, since no setter changes it.
 */
package pt.iol.maisfutebol.android.models.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Country implements Parcelable{

    @SerializedName("id")
    private int id;

    @SerializedName("areaId")
    private int areaId;

    @SerializedName("nome")
    private String nome;

    @SerializedName("codigoPais")
    private String codigoPais;

    @SerializedName("bandeira")
    private String bandeira;

    @SerializedName("imagemUrl")
    private String imagemUrl;

    @SerializedName("novo")
    private boolean novo;


    public Country(int id, int areaId, String nome, String codigoPais, String bandeira, String imagemUrl, boolean novo) {
        this.id = id;
        this.areaId = areaId;
        this.nome = nome;
        this.codigoPais = codigoPais;
        this.bandeira = bandeira;
        this.imagemUrl = imagemUrl;
        this.novo = novo;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getBandeira() {
        return bandeira;
    }

    public String getCodigoPais() {
        return codigoPais;
    }

    public int getId() {
        return id;
    }

    public String getImagemUrl() {
        return imagemUrl;
    }

    public String getNome() {
        return nome;
    }

    public boolean getNovo() {
        return novo;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setBandeira(String bandeira) {
        this.bandeira = bandeira;
    }

    public void setCodigoPais(String codigoPais) {
        this.codigoPais = codigoPais;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNovo(boolean novo) {
        this.novo = novo;
    }


    // ************ PARCELS ************

    @Override
    public int describeContents() {
        // No field is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A Parcel is read back by position, not by name. Any field added, removed or reordered
        // here must change the same way in Country(Parcel), or every later field reads the wrong
        // bytes.
        parcel.writeInt(this.id);
        parcel.writeInt(this.areaId);
        parcel.writeString(this.nome);
        parcel.writeString(this.codigoPais);
        parcel.writeString(this.bandeira);
        parcel.writeString(this.imagemUrl);
        // Parcel has no plain boolean write here, so novo goes out as one byte, 1 or 0. The reader
        // treats any nonzero byte as true.
        parcel.writeByte((byte) (this.novo ? 1 : 0));
    }

    public Country(Parcel parcel) {
        // Reads in exactly the order writeToParcel wrote: two ints, four strings, one byte.
        this.id = parcel.readInt();
        this.areaId = parcel.readInt();
        this.nome = parcel.readString();
        this.codigoPais = parcel.readString();
        this.bandeira = parcel.readString();
        this.imagemUrl = parcel.readString();
        this.novo = parcel.readByte() != 0;
    }

    /**
     * Android finds this static field by name when rebuilding a Country. Team's readParcelable
     * reaches it through Country's class loader.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel parcel) {
            return new Country(parcel);
        }

        @Override
        public Country[] newArray(int i) {
            // Returns an array of i null slots for the framework to fill.
            return new Country[i];
        }
    };
}
