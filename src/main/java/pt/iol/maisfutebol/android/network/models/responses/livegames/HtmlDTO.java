/*
 * Represents one content item from the feed. It carries string fields for id, type, title, link,
 * photo, comment, author name and author id, summary and cover, plus an optional nested player
 * object. There are only getters, so the values come either from JSON deserialization or from the
 * Parcel constructor. writeToParcel and that constructor share one fixed order: base class state,
 * ten strings, then the player. Unlike the game models beside it, this extends BaseDTO, and its id
 * is a string.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseDTO;
import pt.iol.maisfutebol.android.network.models.responses.iguia.PlayerDTO;

public class HtmlDTO extends BaseDTO implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("titulo")
    private String title;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("foto")
    private String foto;

    @Expose
    @SerializedName("comentario")
    private String comentario;

    @Expose
    @SerializedName("nomeAutor")
    private String nomeAutor;

    @Expose
    @SerializedName("idAutor")
    private String idAutor;

    @Expose
    @SerializedName("resumo")
    private String resumo;

    @Expose
    @SerializedName("capa")
    private String capa;

    /**
     * Nested object, possibly null, carried through the parcel with writeValue and readValue
     * instead of as a string.
     */
    @Expose
    @SerializedName("iolPlayer")
    private PlayerDTO iolPlayer;

    public String getCapa() {
        return capa;
    }

    public String getComentario() {
        return comentario;
    }

    public String getFoto() {
        return foto;
    }

    public String getId() {
        return id;
    }

    public String getIdAutor() {
        return idAutor;
    }

    public PlayerDTO getIolPlayer() {
        return iolPlayer;
    }

    public String getNomeAutor() {
        return nomeAutor;
    }

    public String getResumo() {
        return resumo;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ten strings must stay in this order, because the Parcel constructor reads them
        // positionally; inserting a field means adding it at the same position on both sides.
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(foto);
        dest.writeString(comentario);
        dest.writeString(nomeAutor);
        dest.writeString(idAutor);
        dest.writeString(resumo);
        dest.writeString(capa);
        // writeValue records a type marker and accepts null, which is why the reader must supply
        // PlayerDTO's class loader to rebuild it.
        dest.writeValue(iolPlayer);
    }

    public HtmlDTO(Parcel source) {
        super(source);

        id = source.readString();
        type = source.readString();
        title = source.readString();
        url = source.readString();
        foto = source.readString();
        comentario = source.readString();
        nomeAutor = source.readString();
        idAutor = source.readString();
        resumo = source.readString();
        capa = source.readString();
        // The cast depends on the value written being a PlayerDTO or null.
        iolPlayer = (PlayerDTO) source.readValue(PlayerDTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<HtmlDTO> CREATOR = new Parcelable.Creator<HtmlDTO>() {
        public HtmlDTO createFromParcel(Parcel in) {
            return new HtmlDTO(in);
        }

        public HtmlDTO[] newArray(int size) {
            return new HtmlDTO[size];
        }
    };
}
