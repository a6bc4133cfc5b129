/*
 * Abstract base for publication models that adds path, date, id, title, text and an active flag to
 * the BaseDTO keyword list, all filled by Gson through @SerializedName keys. It defines its own
 * equality over these fields. Its Parcel format is appended after the BaseDTO prefix, and the
 * Parcel constructor reads it back in the same order, so reordering either side breaks every
 * subclass that parcels through it.
 */
package pt.iol.maisfutebol.android.network.models.responses.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Objects;

public abstract class BasePublicationDTO extends BaseDTO implements Parcelable {

    @Expose
    @SerializedName("caminho")
    private String caminho;

    @Expose
    @SerializedName("data")
    private Calendar data;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("titulo")
    private String titulo;

    @Expose
    @SerializedName("texto")
    private String texto;

    @Expose
    @SerializedName("ativo")
    private boolean ativo;

    /**
     * Sets only the id; ativo stays false and palavrasChave null.
     */
    public BasePublicationDTO(String id) {
        this.id =  id;
    }

    public final boolean isAtivo() {
        return ativo;
    }

    public final String getCaminho() {
        return caminho;
    }

    public final Calendar getData() {
        return data;
    }

    public final String getId() {
        return id;
    }

    public final String getTexto() {
        return texto;
    }

    public final String getTitulo() {
        return titulo;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Compares this class's six fields and never calls super.equals, so palavrasChave is ignored.
     * hashCode hashes the same six fields, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BasePublicationDTO)) return false;
        BasePublicationDTO that = (BasePublicationDTO) o;
        return ativo == that.ativo
                && Objects.equals(id, that.id)
                && Objects.equals(caminho, that.caminho)
                && Objects.equals(data, that.data)
                && Objects.equals(titulo, that.titulo)
                && Objects.equals(texto, that.texto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                id,
                ativo,
                caminho,
                data,
                titulo,
                texto
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseDTO prefix goes first because the Parcel constructor calls super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.ativo ? (byte) 1 : (byte) 0);
        dest.writeString(this.caminho);
        // A presence byte comes before the date so a null date survives the round trip; only the
        // instant in milliseconds is written.
        if (this.data == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.data.getTimeInMillis());
        }
        dest.writeString(this.id);
        dest.writeString(this.titulo);
        dest.writeString(this.texto);
    }

    /**
     * Reads in the written order: keywords, ativo, caminho, date flag and millis, id, titulo,
     * texto.
     */
    public BasePublicationDTO(Parcel in) {
        super(in);
        this.ativo = in.readByte() != 0;
        this.caminho = in.readString();
        if (in.readByte() == 1) {
            // The rebuilt Calendar uses the default time zone and locale. It holds the same
            // instant, but Calendar.equals also compares those settings, so equals may not match
            // the original.
            this.data = Calendar.getInstance();
            this.data.setTimeInMillis(in.readLong());
        } else {
            this.data = null;
        }
        this.id = in.readString();
        this.titulo = in.readString();
        this.texto = in.readString();
    }


}
