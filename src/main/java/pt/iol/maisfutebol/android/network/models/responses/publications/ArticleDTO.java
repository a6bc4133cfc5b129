/*
 * Adds a thumbnail and a separate video item to the shared publication model, both read from JSON
 * under the mapped names, and carries them through a Parcel after the inherited fields.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArticleDTO extends PublicationDTO {

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("video")
    private MultimediaDTO video;

    public static final Parcelable.Creator<ArticleDTO> CREATOR = new Parcelable.Creator<ArticleDTO>() {

        @Override
        public ArticleDTO createFromParcel(Parcel source) {
            return new ArticleDTO(source);
        }

        @Override
        public ArticleDTO[] newArray(int size) {
            return new ArticleDTO[size];
        }
    };

    public String getThumbnail() {
        return thumbnail;
    }

    public MultimediaDTO getVideo() {
        return video;
    }

    @Override
    public boolean hasVideos() {
        // Reports video when the inherited multimedia list holds an entry flagged as video or when
        // the separate video field is set, so an article with an empty list but a video still
        // gives true.
        return super.hasVideos() || video != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The constructor below must read in this same order after super(in): video first, then
        // thumbnail.
        dest.writeValue(this.video);
        dest.writeString(this.thumbnail);
    }

    public ArticleDTO(Parcel in) {
        super(in);
        this.video = (MultimediaDTO) in.readValue(MultimediaDTO.class.getClassLoader());
        this.thumbnail = in.readString();
    }
}
