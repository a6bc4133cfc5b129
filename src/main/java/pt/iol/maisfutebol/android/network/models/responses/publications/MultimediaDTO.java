/*
 * Represents one media item of a publication: the ints largura, altura and duracao, a
 * tipoMultimedia string, a videoUrl and optional ProgramaDTO, TemporadaDTO and EpisodioDTO parts.
 * Values come from JSON under the mapped names and are parcelled after the inherited publication
 * fields. Equality and hashing cover every own field plus the inherited comparison. isVideo
 * decides whether the item counts as video, which PublicationDTO uses to filter its multimedia
 * list.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import pt.iol.maisfutebol.android.network.models.responses.videos.EpisodioDTO;
import pt.iol.maisfutebol.android.network.models.responses.videos.ProgramaDTO;
import pt.iol.maisfutebol.android.network.models.responses.videos.TemporadaDTO;

public class MultimediaDTO extends PublicationDTO {
    /**
     * Matched case-insensitively against tipoMultimedia, so lower-case or mixed-case spellings
     * also count as video.
     */
    private static final String TIPO_MULTIMEDIA_VIDEO = "VIDEO";

    @Expose
    @SerializedName("largura")
    private int largura;

    @Expose
    @SerializedName("altura")
    private int altura;

    @Expose
    @SerializedName("duracao")
    private int duracao;

    @Expose
    @SerializedName("tipoMultimedia")
    private String tipoMultimedia;

    @Expose
    @SerializedName("videoUrl")
    private String videoUrl;

    @Expose
    @SerializedName("programa")
    private ProgramaDTO programa;

    @Expose
    @SerializedName("temporada")
    private TemporadaDTO temporada;

    @Expose
    @SerializedName("episodio")
    private EpisodioDTO episodio;

    public static final Parcelable.Creator<MultimediaDTO> CREATOR = new Parcelable.Creator<MultimediaDTO>() {

        @Override
        public MultimediaDTO createFromParcel(Parcel source) {
            return new MultimediaDTO(source);
        }

        @Override
        public MultimediaDTO[] newArray(int size) {
            return new MultimediaDTO[size];
        }
    };

    public MultimediaDTO(String id) {
        super(id);
    }

    /**
     * The three contains methods only test for null; they say nothing about what the nested object
     * holds.
     */
    public boolean containsEpisodio() {
        return this.episodio != null;
    }

    public boolean containsPrograma() {
        return this.programa != null;
    }

    public boolean containsTemporada() {
        return this.temporada != null;
    }

    /**
     * Two items are equal when the inherited comparison passes and all eight own fields match,
     * with Objects.equals treating two nulls as equal; hashCode mixes the same fields with the
     * inherited hash, so both must change together when a field is added.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof MultimediaDTO)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        MultimediaDTO that = (MultimediaDTO) o;
        return largura == that.largura &&
                altura == that.altura &&
                duracao == that.duracao &&
                Objects.equals(tipoMultimedia, that.tipoMultimedia) &&
                Objects.equals(videoUrl, that.videoUrl) &&
                Objects.equals(programa, that.programa) &&
                Objects.equals(temporada, that.temporada) &&
                Objects.equals(episodio, that.episodio);
    }

    public int getAltura() {
        return this.altura;
    }

    public int getDuracao() {
        return this.duracao;
    }

    public EpisodioDTO getEpisodio() {
        return this.episodio;
    }

    public int getLargura() {
        return this.largura;
    }

    public ProgramaDTO getPrograma() {
        return this.programa;
    }

    public TemporadaDTO getTemporada() {
        return this.temporada;
    }

    public String getTipoMultimedia() {
        return this.tipoMultimedia;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), largura, altura, duracao, tipoMultimedia, videoUrl, programa, temporada, episodio);
    }

    public boolean isVideo() {
        // A null tipoMultimedia gives false, since the constant is the receiver.
        return TIPO_MULTIMEDIA_VIDEO.equalsIgnoreCase(tipoMultimedia);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings go first, then the three nested objects through writeValue, which also
        // records null; the Parcel constructor must read in exactly this order or every later
        // field shifts.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.largura);
        dest.writeInt(this.altura);
        dest.writeInt(this.duracao);
        dest.writeString(this.tipoMultimedia);
        dest.writeString(this.videoUrl);
        dest.writeValue(this.programa);
        dest.writeValue(this.temporada);
        dest.writeValue(this.episodio);
    }

    public MultimediaDTO(Parcel in) {
        super(in);
        this.largura = in.readInt();
        this.altura = in.readInt();
        this.duracao = in.readInt();
        this.tipoMultimedia = in.readString();
        this.videoUrl = in.readString();
        // The casts assume these positions were written by writeToParcel above with the same
        // types.
        this.programa = (ProgramaDTO) in.readValue(ProgramaDTO.class.getClassLoader());
        this.temporada = (TemporadaDTO) in.readValue(TemporadaDTO.class.getClassLoader());
        this.episodio = (EpisodioDTO) in.readValue(EpisodioDTO.class.getClassLoader());
    }
}
