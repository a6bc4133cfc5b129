/*
 * Carries a country's name and country code from the JSON keys "nome" and "codigoPais". It can
 * also be written to and rebuilt from a Parcel. The layout is the base class fields, then the
 * name, then the code, and the Parcel constructor reads them back in that same order. There is no
 * other constructor, so outside parcelling an instance only gets its values from deserialization.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class CountryDTO extends BaseGameDTO implements Parcelable {

	@Expose
	@SerializedName("nome")
	private String nome;

	@Expose
	@SerializedName("codigoPais")
	private String codigoPais;

	/**
	 * The base class reads first, then the two strings in write order; reordering either side
	 * would swap name and code.
	 */
	public CountryDTO(Parcel parcel) {
		super(parcel);

		nome = parcel.readString();
		codigoPais = parcel.readString();
	}

	public String getCodigoPais() {
		return codigoPais;
	}

	public String getNome() {
		return nome;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(nome);
		dest.writeString(codigoPais);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CountryDTO> CREATOR = new Parcelable.Creator<CountryDTO>() {
		public CountryDTO createFromParcel(Parcel in) {
			return new CountryDTO(in);
		}

		public CountryDTO[] newArray(int size) {
			return new CountryDTO[size];
		}
	};
}
