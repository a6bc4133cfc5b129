/*
 * Describes one competition with a name, a numeric competition id and an image id. The name is
 * read through a getter that can rewrite the stored value. Instances are built from JSON, from a
 * base id plus a name, or from a Parcel whose layout is the base fields followed by name,
 * competitionId and imagemId. Equality and hashing cover all three own fields.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

public class CompetitionDTO extends BaseGameDTO implements Parcelable {
	@Expose
	@SerializedName("nome")
	private String nome;

	@Expose
	@SerializedName("competitionId")
	private int competitionId;

	@Expose
	@SerializedName("imagemId")
	private String imagemId;

	/**
	 * Only the base id and the name are set here, so competitionId stays 0 and imagemId stays null
	 * until a parcel or JSON fills them.
	 */
	public CompetitionDTO(int id, String nome) {
		super(id);
		this.nome = nome;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CompetitionDTO)) return false;

		CompetitionDTO that = (CompetitionDTO) o;

		if (competitionId != that.competitionId) return false;
		// Compares the raw field directly, so the result depends on whether getNome has already
		// rewritten either object's name.
		if (nome != null ? !nome.equals(that.nome) : that.nome != null) return false;
		return imagemId != null ? imagemId.equals(that.imagemId) : that.imagemId == null;

	}

	public int getCompetitionId() {
		return competitionId;
	}

	public String getImagemId() {
		return imagemId;
	}

	public String getNome() {
		// Matches case-insensitively and overwrites the field itself. After the first matching
		// call, equals, hashCode and writeToParcel all see the replacement name.
		if(nome.equalsIgnoreCase("Campeonato Europeu")){
			nome="Euro 2024";
		}
		return nome;
	}

	@Override
	public int hashCode() {
		int result = nome != null ? nome.hashCode() : 0;
		result = 31 * result + competitionId;
		result = 31 * result + (imagemId != null ? imagemId.hashCode() : 0);
		return result;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Writes the raw field, so the replacement name is carried into the parcel only if getNome
		// ran before this call.
		dest.writeString(nome);
		dest.writeInt(competitionId);
		dest.writeString(imagemId);
	}

	/**
	 * Reads in the same order as writeToParcel: base fields, then name, competitionId and
	 * imagemId.
	 */
	public CompetitionDTO(Parcel in) {
		super(in);
		nome = in.readString();
		competitionId = in.readInt();
		imagemId = in.readString();
	}

	public static final Parcelable.Creator<CompetitionDTO> CREATOR = new Parcelable.Creator<CompetitionDTO>() {
		public CompetitionDTO createFromParcel(Parcel in) {
			return new CompetitionDTO(in);
		}

		public CompetitionDTO[] newArray(int size) {
			return new CompetitionDTO[size];
		}
	};
}
