/*
 * Holds the common data of a publication read from JSON under the mapped names: caminhoAbsoluto, a
 * capa item, multimedia and gallery lists, palavraChaveControlo and several video and ad settings.
 * ArticleDTO, GalleryDTO, HighlightDTO and MultimediaDTO build on it, and each writes this class's
 * Parcel layout first before its own fields. Besides getters and setters it derives answers from
 * the lists: which multimedia entries are videos, whether any gallery still lacks items, and
 * whether the publication counts as fully loaded.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

public class PublicationDTO extends BasePublicationDTO {
    @Expose
    @SerializedName("caminhoAbsoluto")
    private String caminhoAbsoluto;

    /**
     * capa is a MultimediaDTO, itself a PublicationDTO subclass, so parcelling it writes a whole
     * nested publication layout.
     */
    @Expose
    @SerializedName("capa")
    private MultimediaDTO capa;

    @Expose
    @SerializedName("multimedias")
    private List<MultimediaDTO> multimedias;

    {
        // Starts empty, but the Parcel constructor sets it to null when the written marker is 0,
        // so callers of getMultimedias must allow null.
        this.multimedias = new ArrayList<>();
    }

    @Expose
    @SerializedName("galerias")
    private List<GalleryDTO> galerias;

    {
        // Same rule as multimedias: it can become null after unparcelling.
        this.galerias = new ArrayList<>();
    }

    @Expose
    @SerializedName("palavraChaveControlo")
    private String palavraChaveControlo;

    @Expose
    @SerializedName("resumo")
    private String summary;

    @Expose
    @SerializedName("projecto")
    private String project;

    @Expose
    @SerializedName("urlVideo")
    private String urlVideo;

    @Expose
    @SerializedName("urlPopin")
    private String urlPopin;

    @Expose
    @SerializedName("imageId")
    private String imageId;

    @Expose
    @SerializedName("mediaId")
    private String mediaId;

    @Expose
    @SerializedName("autoplay")
    private boolean autoplay;

    @Expose
    @SerializedName("preroll")
    private boolean preroll;

    @Expose
    @SerializedName("gaVideoPlay")
    private boolean gaVideoPlay;

    @Expose
    @SerializedName("adUnit")
    private String adUnit;

    public static final Parcelable.Creator<PublicationDTO> CREATOR = new Parcelable.Creator<PublicationDTO>() {
        @Override
        public PublicationDTO createFromParcel(Parcel source) {
            return new PublicationDTO(source);
        }

        @Override
        public PublicationDTO[] newArray(int size) {
            return new PublicationDTO[size];
        }
    };

    public PublicationDTO(String id) {
        super(id);
    }

    /**
     * Only the base fields, capa, the two lists, caminhoAbsoluto and palavraChaveControlo take
     * part; summary, project, the URLs, ids, flags and adUnit do not, so publications differing
     * only there are equal. hashCode uses the same set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof PublicationDTO)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        PublicationDTO that = (PublicationDTO) o;
        return Objects.equals(capa, that.capa) &&
                Objects.equals(multimedias, that.multimedias) &&
                Objects.equals(galerias, that.galerias) &&
                Objects.equals(caminhoAbsoluto, that.caminhoAbsoluto) &&
                Objects.equals(palavraChaveControlo, that.palavraChaveControlo);
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getCaminhoAbsoluto() {
        return caminhoAbsoluto;
    }

    public MultimediaDTO getCapa() {
        return this.capa;
    }

    public List<GalleryDTO> getGalleries() {
        return galerias;
    }

    public String getImageId() {
        return imageId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public List<MultimediaDTO> getMultimedias() {
        return multimedias;
    }

    /**
     * Builds a new list on each call and never returns null; a null or empty source gives an empty
     * result.
     */
    public List<MultimediaDTO> getMultimediasVideos() {
        List<MultimediaDTO> multimedias = getMultimedias();
        List<MultimediaDTO> videos = new ArrayList<>();
        if (multimedias != null && multimedias.size() > 0) {
            for (MultimediaDTO video : multimedias) {
                // Keeps only entries whose tipoMultimedia is VIDEO in any letter case, in their
                // original order.
                if (video.isVideo()) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    public String getPalavraChaveControlo() {
        return palavraChaveControlo;
    }

    public String getProject() {
        return project;
    }

    public String getSummary() {
        return summary;
    }

    public String getUrlPopin() {
        return urlPopin;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public boolean hasGallery() {
        // A null list and an empty list both give false.
        return galerias != null && galerias.size() > 0;
    }

    public boolean hasVideos() {
        // Subclasses may widen this; ArticleDTO also counts its own video field.
        return getMultimediasVideos().size() > 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), capa, multimedias, galerias, caminhoAbsoluto, palavraChaveControlo);
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    /**
     * True only when id, titulo and caminhoAbsoluto are non-empty (TextUtils.isEmpty treats null
     * as empty), capa is set and no gallery reports missing items; for example a gallery with
     * tamanho 8 but 3 multimedias makes shouldFetchGalleries true and this false.
     */
    public boolean isFullyLoaded() {
        return !TextUtils.isEmpty(getId()) &&
                !TextUtils.isEmpty(getTitulo()) &&
                getCapa() != null && !shouldFetchGalleries() &&
                !TextUtils.isEmpty(getCaminhoAbsoluto());
    }

    public boolean isGaVideoPlay() {
        return gaVideoPlay;
    }

    public boolean isPreroll() {
        return preroll;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setCaminhoAbsoluto(String caminhoAbsoluto) {
        this.caminhoAbsoluto = caminhoAbsoluto;
    }

    public void setCapa(MultimediaDTO capaDTO) {
        this.capa = capaDTO;
    }

    public void setGaVideoPlay(boolean gaVideoPlay) {
        this.gaVideoPlay = gaVideoPlay;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setPreroll(boolean preroll) {
        this.preroll = preroll;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrlPopin(String urlPopin) {
        this.urlPopin = urlPopin;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public boolean shouldFetchGalleries() {
        if (galerias == null) {
            return false;
        }
        // Stops at the first gallery whose tamanho exceeds its received items; an empty list gives
        // false.
        for (GalleryDTO gallery : galerias) {
            if (gallery.shouldFetchMultimedias()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first and subclasses append theirs after this whole block, so
        // inserting or reordering a field here shifts every subclass layout and must be mirrored
        // in the Parcel constructor.
        super.writeToParcel(dest, flags);

        // writeValue records null as well as a present item, so a missing capa comes back as null.
        dest.writeValue(capa);

        // Each list is preceded by a byte marking whether it is present
        if (multimedias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(multimedias);
        }

        if (galerias == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(galerias);
        }

        dest.writeString(caminhoAbsoluto);
        dest.writeString(this.palavraChaveControlo);
        dest.writeString(summary);
        dest.writeString(project);
        dest.writeString(urlVideo);
        dest.writeString(urlPopin);
        dest.writeString(imageId);
        dest.writeString(mediaId);
        // Booleans travel as single bytes, 1 for true and 0 for false, and are read back with a
        // test against 0.
        dest.writeByte((byte) (this.autoplay ? 1 : 0));
        dest.writeByte((byte) (this.preroll ? 1 : 0));
        dest.writeByte((byte) (this.gaVideoPlay ? 1 : 0));
        dest.writeString(adUnit);
    }

    public PublicationDTO(Parcel in) {
        super(in);

        // Fields are read in the order writeToParcel wrote them; the instance initializers have
        // already run by now, so the null branches below overwrite their empty lists.
        this.capa = (MultimediaDTO) in.readValue(MultimediaDTO.class.getClassLoader());

        if (in.readByte() == 1) {
            this.multimedias = new ArrayList<MultimediaDTO>();
            in.readList(multimedias, MultimediaDTO.class.getClassLoader());
        } else this.multimedias = null;

        if (in.readByte() == 1) {
            this.galerias = new ArrayList<GalleryDTO>();
            in.readList(this.galerias, GalleryDTO.class.getClassLoader());
        } else this.galerias = null;

        this.caminhoAbsoluto = in.readString();
        this.palavraChaveControlo = in.readString();
        this.summary = in.readString();
        this.project = in.readString();
        this.urlVideo = in.readString();
        this.urlPopin = in.readString();
        this.imageId = in.readString();
        this.mediaId = in.readString();
        this.autoplay = in.readByte() != 0;
        this.preroll = in.readByte() != 0;
        this.gaVideoPlay = in.readByte() != 0;
        this.adUnit = in.readString();
    }
}
