/*
 * Holds one team as parsed from a JSON feed: a numeric id, a name and a nested country. It also
 * travels inside Android Parcels. The base class state goes into the parcel first, then the id,
 * the name and the country, and the Parcel constructor reads them back in that order. Equality and
 * hashing use the id and the localized name, not the raw stored name.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;
import pt.iol.maisfutebol.android.network.models.responses.livegames.CountryDTO;

public class TeamDTO extends BaseGameDTO implements Parcelable {

	@Expose
	@SerializedName("teamId")
	private int teamId;

	@Expose
	@SerializedName("nome")
	private String nome;

	@Expose
	@SerializedName("pais")
	private CountryDTO country;

	/**
	 * Reads fields in exactly the order writeToParcel writes them, after the base class consumes
	 * its share, so a change to one method must be mirrored in the other.
	 */
	public TeamDTO(Parcel in) {
		super(in);
		teamId = in.readInt();
		nome = in.readString();
		country = (CountryDTO) in.readValue(CountryDTO.class.getClassLoader());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof TeamDTO)) return false;

		TeamDTO teamDTO = (TeamDTO) o;

		if (teamId != teamDTO.teamId) return false;
		// Compares localized names through getNome, so two teams whose raw names localize to the
		// same text count as equal.
		return getNome() != null ? getNome().equals(teamDTO.getNome()) : teamDTO.getNome() == null;

	}

	public CountryDTO getCountry() {
		return country;
	}

	public String getNome() {
		// Localization runs on every call and is never cached, so the stored field keeps the
		// feed's original text.
		return LiveGamesConstants.localizeCountryName(nome);
	}

	public int getTeamId() {
		return teamId;
	}

	@Override
	public int hashCode() {
		int result = teamId;
		result = 31 * result + (getNome() != null ? getNome().hashCode() : 0);
		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(teamId);
		// Writes the localized name rather than the raw field, so the unparcelled copy stores text
		// that getNome will pass through localizeCountryName a second time.
		dest.writeString(getNome());
		dest.writeValue(country);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<TeamDTO> CREATOR = new Parcelable.Creator<TeamDTO>() {
		public TeamDTO createFromParcel(Parcel in) {
			return new TeamDTO(in);
		}

		public TeamDTO[] newArray(int size) {
			return new TeamDTO[size];
		}
	};
}
