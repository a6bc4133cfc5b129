/*
 * Models a page as a list of PanelDTO entries mapped from the JSON key paineis, on top of the base
 * publication fields, and carries that list through a Parcel behind a presence byte.
 */
package pt.iol.maisfutebol.android.network.models.responses.publications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.base.BasePublicationDTO;

public class PageDTO extends BasePublicationDTO {

    @Expose
    @SerializedName("paineis")
    private List<PanelDTO> panels;

    {
        // Runs after super(in) and before the Parcel constructor body, which then replaces this
        // empty list either with a new one filled from the Parcel or with null.
        this.panels = new ArrayList<>();
    }

    public static final Parcelable.Creator<PageDTO> CREATOR = new Parcelable.Creator<PageDTO>() {

        @Override
        public PageDTO createFromParcel(Parcel source) {
            return new PageDTO(source);
        }

        @Override
        public PageDTO[] newArray(int size) {
            return new PageDTO[size];
        }
    };

    public List<PanelDTO> getPanels() {
        return panels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A leading byte marks whether the list is present
        if (panels == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.panels);
        }
    }

    public PageDTO(Parcel in) {
        super(in);
        // An empty list was still written with marker 1 and comes back empty, while marker 0
        // restores null, so callers of getPanels must allow null after unparcelling.
        if (in.readByte() == 1) {
            this.panels = new ArrayList<PanelDTO>();
            in.readList(this.panels, PanelDTO.class.getClassLoader());
        } else {
            this.panels = null;
        }
    }
}
