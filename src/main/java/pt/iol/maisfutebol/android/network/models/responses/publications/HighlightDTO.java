/*
 * Models one highlighted entry of a panel: posicao, anteTitulo, cor, a link type and several
 * linked-content fields, one typed as ArticleDTO, one as TimelineDTO and three left as Object.
 * These are parcelled after the inherited publication fields in a fixed order that the Parcel
 * constructor mirrors. isLiveGame reads the link type to decide whether the entry points to a live
 * game.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.TimelineDTO;

public class HighlightDTO extends PublicationDTO {
    @Expose
    @SerializedName("posicao")
    private int posicao;

    @Expose
    @SerializedName("anteTitulo")
    private String anteTitulo;

    @Expose
    @SerializedName("cor")
    private String cor;

    /**
     * programa, video and galeria are declared as Object, so whatever value Gson builds for them
     * is kept as it is; to be written to a Parcel they must be types Parcel.writeValue can
     * marshal, or writing fails.
     */
    @Expose
    @SerializedName("programa")
    private Object programa;

    @Expose
    @SerializedName("video")
    private Object video;

    @Expose
    @SerializedName("artigo")
    private ArticleDTO artigo;

    @Expose
    @SerializedName("galeria")
    private Object galeria;

    @Expose
    @SerializedName("tipoLink")
    private String tipoLink;

    @Expose
    @SerializedName("timeline")
    private TimelineDTO timeline;

    private static final String KEYWORD_TIPOLINK_LIVEGAME = "JOGO";

    public static final Parcelable.Creator<HighlightDTO> CREATOR = new Parcelable.Creator<HighlightDTO>() {

        @Override
        public HighlightDTO createFromParcel(Parcel source) {
            return new HighlightDTO(source);
        }

        @Override
        public HighlightDTO[] newArray(int size) {
            return new HighlightDTO[size];
        }
    };

    public HighlightDTO(String id) {
        super(id);
    }

    public String getAnteTitulo() {
        return this.anteTitulo;
    }

    public ArticleDTO getArtigo() {
        return this.artigo;
    }

    public String getCor() {
        return this.cor;
    }

    public Object getGaleria() {
        return this.galeria;
    }

    public int getPosicao() {
        return this.posicao;
    }

    public Object getPrograma() {
        return this.programa;
    }

    public TimelineDTO getTimeline() {
        return timeline;
    }

    public String getTipoLink() {
        return this.tipoLink;
    }

    public Object getVideo() {
        return this.video;
    }

    public boolean isLiveGame() {
        // The constant is the receiver, so a null tipoLink simply gives false; the match is
        // case-sensitive, so a lower-case value does not count as a live game.
        return KEYWORD_TIPOLINK_LIVEGAME.equals(tipoLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; writeValue also
        // records null, so absent linked content comes back as null.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.posicao);
        dest.writeString(this.anteTitulo);
        dest.writeString(this.cor);
        dest.writeValue(this.programa);
        dest.writeValue(this.video);
        dest.writeValue(this.artigo);
        dest.writeValue(this.galeria);
        dest.writeString(this.tipoLink);
        dest.writeValue(this.timeline);
    }

    public HighlightDTO(Parcel in) {
        super(in);
        this.posicao = in.readInt();
        this.anteTitulo = in.readString();
        this.cor = in.readString();
        this.programa = in.readValue(Object.class.getClassLoader());
        this.video = in.readValue(Object.class.getClassLoader());
        // The casts to ArticleDTO and TimelineDTO hold because writeToParcel put those same fields
        // in these positions.
        this.artigo = (ArticleDTO) in.readValue(ArticleDTO.class.getClassLoader());
        this.galeria = in.readValue(Object.class.getClassLoader());
        this.tipoLink = in.readString();
        this.timeline = (TimelineDTO) in.readValue(TimelineDTO.class.getClassLoader());
    }
}
