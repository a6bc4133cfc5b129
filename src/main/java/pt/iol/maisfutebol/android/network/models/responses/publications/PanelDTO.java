/*
 * Models a panel as a list of HighlightDTO entries mapped from the JSON key destaques, on top of
 * the base publication fields, and carries that list through a Parcel behind a presence byte.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

public class PanelDTO extends BasePublicationDTO {

    @Expose
    @SerializedName("destaques")
    private List<HighlightDTO> highlightList;

    {
        // Runs after super(in) and before the Parcel constructor body, which replaces this empty
        // list either with one read from the Parcel or with null.
        this.highlightList = new ArrayList<>();
    }

    public static final Parcelable.Creator<PanelDTO> CREATOR = new Parcelable.Creator<PanelDTO>() {

        @Override
        public PanelDTO createFromParcel(Parcel source) {
            return new PanelDTO(source);
        }

        @Override
        public PanelDTO[] newArray(int size) {
            return new PanelDTO[size];
        }
    };

    public List<HighlightDTO> getHighlightList() {
        return highlightList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A leading byte marks whether the list is present
        if (highlightList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.highlightList);
        }
    }

    public PanelDTO(Parcel in) {
        super(in);
        // Marker 0 restores null, so getHighlightList can return null after unparcelling even
        // though the list starts empty.
        if (in.readByte() == 1) {
            this.highlightList = new ArrayList<HighlightDTO>();
            // Each element is rebuilt through HighlightDTO's CREATOR, which in turn reads its own
            // nested article and timeline values.
            in.readList(this.highlightList, HighlightDTO.class.getClassLoader());
        } else {
            this.highlightList = null;
        }
    }
}
