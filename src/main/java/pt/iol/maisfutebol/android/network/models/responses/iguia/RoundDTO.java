/*
 * Parcelable round model whose identity is its string roundId: equals and hashCode look only at
 * that value, and two null roundIds count as equal. Besides the base fields it parcels roundId,
 * descricao and the atual flag, in that order.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class RoundDTO extends BaseGameDTO implements Parcelable {

    @Expose
    @SerializedName("roundId")
    private String roundId;

    @SerializedName("descricao")
    private String descricao;

    @SerializedName("atual")
    private boolean atual;

    public String getDescricao() {
        return descricao;
    }

    public boolean isAtual() {
        return atual;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoundDTO)) return false;

        RoundDTO roundDTO = (RoundDTO) o;

        // Both null gives true, exactly one null gives false, otherwise String.equals decides; two
        // rounds with roundId "12" are equal whatever descricao or atual hold.
        return !(roundId != null ? !roundId.equals(roundDTO.roundId) : roundDTO.roundId != null);

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null roundId, which keeps it consistent with equals treating two null
        // ids as equal.
        return roundId != null ? roundId.hashCode() : 0;
    }

    public String getRoundId() {
        return roundId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(roundId);
        dest.writeString(descricao);
        // atual goes as one byte, 1 or 0, and the constructor reads any nonzero byte back as true.
        dest.writeByte((byte) (atual ? 1 : 0));
    }

    public static final Creator<RoundDTO> CREATOR = new Creator<RoundDTO>() {
        @Override
        public RoundDTO createFromParcel(Parcel in) {
            return new RoundDTO(in);
        }

        @Override
        public RoundDTO[] newArray(int size) {
            return new RoundDTO[size];
        }
    };

    public RoundDTO(Parcel in) {
        super(in);

        roundId = in.readString();
        descricao = in.readString();
        atual = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
