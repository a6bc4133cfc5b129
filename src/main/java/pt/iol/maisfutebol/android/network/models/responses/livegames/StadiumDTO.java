/*
 * Describes a stadium by its name and optional coordinates; Gson parses it and it is passed as a
 * Parcelable. The coordinates are boxed, so a missing value is null. writeToParcel turns a null
 * into 0.0, and hasLatLng treats 0.0 and null alike, so a location that is absent before a parcel
 * round trip stays absent after it.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class StadiumDTO extends BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("nome")
    private String nome;

    @Expose
    @SerializedName("geocodeLat")
    private Double geocodeLat;

    @Expose
    @SerializedName("geocodeLong")
    private Double geocodeLong;

    public static final Creator<StadiumDTO> CREATOR = new Creator<StadiumDTO>() {
        @Override
        public StadiumDTO createFromParcel(Parcel in) {
            return new StadiumDTO(in);
        }

        @Override
        public StadiumDTO[] newArray(int size) {
            return new StadiumDTO[size];
        }
    };

    public double getGeocodeLat() {
        return geocodeLat;
    }

    public double getGeocodeLong() {
        return geocodeLong;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Requires both coordinates to be present and nonzero; for example, latitude 38.7 with
     * longitude 0.0 returns false.
     */
    public boolean hasLatLng() {
        return (geocodeLat != null && geocodeLat != 0.0 &&
                geocodeLong != null && geocodeLong != 0.0);
    }

    /**
     * Reads primitive doubles, so after a round trip both coordinates are non-null and hold 0.0
     * wherever a null was written.
     */
    public StadiumDTO(Parcel in) {
        super(in);
        nome = in.readString();
        geocodeLat = in.readDouble();
        geocodeLong = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nome);
        // Unboxing a null Double throws NullPointerException, and the catch writes 0.0 in its
        // place. The parcel therefore always holds one double per coordinate, and the reader stays
        // aligned.
        try {
            dest.writeDouble(geocodeLat);
        } catch (NullPointerException e) {
            dest.writeDouble(0.0d);
        }
        try {
            dest.writeDouble(geocodeLong);
        } catch (NullPointerException e) {
            dest.writeDouble(0.0d);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
