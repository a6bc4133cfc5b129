/*
 * Pairs a HighlightDTO with a LiveGameElemDTO so both can be passed on as one Parcelable. Writing
 * and reading both use writeValue and readValue in the same order, highlight first and then live
 * game, so either field can be null and still round-trip.
 */
package pt.iol.maisfutebol.android.network.models.responses.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.HighlightDTO;

public class HighlightLiveGameDTOWrapper implements Parcelable {

    private HighlightDTO highlightDTO;
    private LiveGameElemDTO liveGameElemDTO;

    public HighlightLiveGameDTOWrapper(HighlightDTO highlightDTO, LiveGameElemDTO liveGameElemDTO) {
        this.highlightDTO = highlightDTO;
        this.liveGameElemDTO = liveGameElemDTO;
    }

    public HighlightDTO getHighlightDTO() {
        return highlightDTO;
    }

    public LiveGameElemDTO getLiveGameElemDTO() {
        return liveGameElemDTO;
    }

    //--PARCELABLE

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value. The tag lets a null field round-trip and
        // lets readValue choose the right reader, but it needs each object to be a type that
        // Parcel supports.
        dest.writeValue(this.highlightDTO);
        dest.writeValue(this.liveGameElemDTO);
    }

    public HighlightLiveGameDTOWrapper(Parcel in) {
        // Each class's own loader is passed so readValue can find that class when it recreates the
        // object. Swapping these two reads would cast the wrong object and throw
        // ClassCastException.
        this.highlightDTO = (HighlightDTO) in.readValue(HighlightDTO.class.getClassLoader());
        this.liveGameElemDTO = (LiveGameElemDTO) in.readValue(LiveGameElemDTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<HighlightLiveGameDTOWrapper> CREATOR = new Parcelable.Creator<HighlightLiveGameDTOWrapper>() {
        @Override
        public HighlightLiveGameDTOWrapper createFromParcel(Parcel source) {
            return new HighlightLiveGameDTOWrapper(source);
        }

        @Override
        public HighlightLiveGameDTOWrapper[] newArray(int size) {
            return new HighlightLiveGameDTOWrapper[size];
        }
    };
}
