/*
 * Parcelable sponsor model adding one image path, read from caminhoAbsoluto, to BaseDTO's fields.
 * equals and hashCode use that path alone, so two sponsors pointing at the same image are equal.
 * The image is parcelled after BaseDTO's own fields and read back in the same place.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseDTO;

public class SponsorDTO extends BaseDTO implements Parcelable {

    @Expose
    @SerializedName("caminhoAbsoluto")
    private String image;

    public String getImage() {
        return image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SponsorDTO)) return false;

        SponsorDTO that = (SponsorDTO) o;

        // Two null images count as equal; a null and a non-null image never do; otherwise
        // String.equals decides.
        return !(image != null ? !image.equals(that.image) : that.image != null);

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null image, which keeps hashCode consistent with equals.
        return image != null ? image.hashCode() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(image);
    }

    public static final Creator<SponsorDTO> CREATOR = new Creator<SponsorDTO>() {
        @Override
        public SponsorDTO createFromParcel(Parcel in) {
            return new SponsorDTO(in);
        }

        @Override
        public SponsorDTO[] newArray(int size) {
            return new SponsorDTO[size];
        }
    };

    public SponsorDTO(Parcel in) {
        super(in);

        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
