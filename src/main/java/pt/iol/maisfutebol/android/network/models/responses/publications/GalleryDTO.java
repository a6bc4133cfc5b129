/*
 * Adds a declared item count, tamanho, to the publication model so a gallery can tell whether the
 * multimedia list it received is incomplete.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GalleryDTO extends PublicationDTO {

    @Expose
    @SerializedName("tamanho")
    private int tamanho;

    public static final Parcelable.Creator<GalleryDTO> CREATOR = new Parcelable.Creator<GalleryDTO>() {

        @Override
        public GalleryDTO createFromParcel(Parcel source) {
            return new GalleryDTO(source);
        }

        @Override
        public GalleryDTO[] newArray(int size) {
            return new GalleryDTO[size];
        }
    };

    public int getTamanho() {
        return tamanho;
    }

    public boolean shouldFetchMultimedias() {
        // True only when the list exists and holds fewer entries than tamanho; for example tamanho
        // 12 with 5 entries gives true, while a null list gives false whatever the count.
        return getMultimedias() != null && tamanho > getMultimedias().size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.tamanho);
    }

    public GalleryDTO(Parcel in) {
        super(in);
        this.tamanho = in.readInt();
    }
}
