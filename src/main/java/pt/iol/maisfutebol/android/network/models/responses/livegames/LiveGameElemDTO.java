/*
 * Models one match entry in the live games list. It holds the kickoff time, the two teams, the
 * scores by period, penalties, formations, state, phase, competition, TV channel, stadium and
 * keywords. Getters turn raw feed values into display values: formation strings become
 * "4x4x2"-style text, channel codes become channel names, and the score shown is chosen by whether
 * extra time was played. Nullable numbers and the date are parcelled with a presence byte before
 * the value, and the Parcel constructor reads every field back in the order writeToParcel wrote
 * it. Three extra fields, date, colorIndex and index, are set by callers and are not parcelled.
 */
package pt.iol.maisfutebol.android.network.models.responses.livegames;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.base.BaseGameDTO;

import timber.log.Timber;

public class LiveGameElemDTO extends BaseGameDTO implements Parcelable {
	/**
	 * These are compared to estado case-insensitively by the is* methods, so a feed value such as
	 * "played" also matches.
	 */
	private static final String STATE_FIXTURE = "FIXTURE";
	private static final String STATE_PLAYING = "PLAYING";
	private static final String STATE_PLAYED = "PLAYED";
	private static final String STATE_CANCELLED = "CANCELLED";
	private static final String STATE_POSTPONED = "POSTPONED";
	private static final String STATE_SUSPENDED = "SUSPENDED";

	@Expose
	@SerializedName("data")
	private Calendar data;

	@Expose
	@SerializedName("equipaA")
	private TeamDTO equipaA;

	@Expose
	@SerializedName("equipaB")
	private TeamDTO equipaB;

	@Expose
	@SerializedName("jornada")
	private int jornada;

	/**
	 * Scores are boxed Integers so that a missing value stays null; the has* methods and the
	 * presence bytes in the parcel depend on that.
	 */
	@Expose
	@SerializedName("resultadoFinalA")
	private Integer resultadoFinalA;

	@Expose
	@SerializedName("resultadoFinalB")
	private Integer resultadoFinalB;

	@Expose
	@SerializedName("resultadoIntervaloA")
	private Integer resultadoIntervaloA;

	@Expose
	@SerializedName("resultadoIntervaloB")
	private Integer resultadoIntervaloB;

	@Expose
	@SerializedName("resultadoTempoExtraA")
	private Integer resultadoTempoExtraA;

	@Expose
	@SerializedName("resultadoTempoExtraB")
	private Integer resultadoTempoExtraB;

	@Expose
	@SerializedName("penaltiesA")
	private Integer penaltiesA;

	@Expose
	@SerializedName("penaltiesB")
	private Integer penaltiesB;

	@Expose
	@SerializedName("taticaA")
	private String taticaA;

	@Expose
	@SerializedName("taticaB")
	private String taticaB;

	@Expose
	@SerializedName("estado")
	private String estado;

	@Expose
	@SerializedName("fase")
	private PhaseDTO fase;

	@Expose
	@SerializedName("competicao")
	private CompetitionDTO competicao;

	@Expose
	@SerializedName("canal")
	private String canal;

	@Expose
	@SerializedName("estadio")
	private StadiumDTO estadio;

	@Expose
	@SerializedName("aoVivo")
	private boolean aoVivo;

	@Expose
	@SerializedName("comProlongamento")
	private boolean comProlongamento;

	@Expose
	@SerializedName("palavrasChave")
	private List<String> palavrasChave;

	private String date = "";

	private int colorIndex = 0;
	private int index = 0;

	public LiveGameElemDTO(int id) {
		super(id);
	}

	/**
	 * Drops the first character and then joins the remaining characters with "x". For example,
	 * "1442" becomes "442" and then "4x4x2", while "14" gives just "4". Null or anything shorter
	 * than two characters returns null.
	 */
	private String getTaticaFormatted(String tatica) {
		if (tatica == null || tatica.length() < 2) {
			return null;
		}

		StringBuilder stringBuilder = new StringBuilder();

		tatica = tatica.substring(1);
		char formationBaseChar = tatica.charAt(0);
		stringBuilder.append(formationBaseChar);

		for (int i = 1; i < tatica.length(); i++) {
			stringBuilder.append("x");
			char currentChar = tatica.charAt(i);
			stringBuilder.append(currentChar);
		}

		return stringBuilder.toString();
	}

	/**
	 * Keywords of the game, used as ad targeting; null when the feed sends none.
	 */
	public List<String> getPalavrasChave() {
		return palavrasChave;
	}

	/**
	 * Maps feed channel codes to display names. Null or empty input and the no-broadcast code both
	 * return null, so callers can treat null as meaning there is no channel to show.
	 */
	@Nullable
	public String getCanal() {
		if (TextUtils.isEmpty(canal)) {
			return null;
		}

		switch (canal) {
			case "RTP1":
				return "RTP 1";

			case "RTPI":
				return "RTP Internacional";

			case "SPORT_TV1":
				return "Sport.TV 1";

			case "SPORT_TV_LIVE":
				return "Sport.TV Live";

			case "SPORT_TV2":
				return "Sport.TV 2";

			case "SPORT_TV3":
				return "Sport.TV 3";

			case "SPORT_TV4":
				return "Sport.TV 4";

			case "BENFICA_TV":
				return "Benfica TV";

			case "LIGHT_SPORT":
				return "Light Sport";

			case "SPORT_TV5":
				return "Sport.TV 5";

			case "SEM_EMISSÃO":
				return null;

			default:
				// Unknown codes are logged and returned unchanged, so new channels still display
				// with their raw code.
				Timber.w("Unknown canal: %s", canal);
				return canal;
		}
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public CompetitionDTO getCompeticao() {
		return competicao;
	}

	public Calendar getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public TeamDTO getEquipaA() {
		return equipaA;
	}

	public TeamDTO getEquipaB() {
		return equipaB;
	}

	public StadiumDTO getEstadio() {
		return estadio;
	}

	public String getEstado() {
		return estado;
	}

	public PhaseDTO getFase() {
		return fase;
	}

	public int getIndex() {
		return index;
	}

	public int getJornada() {
		return jornada;
	}

	/**
	 * A missing team contributes an empty string, so with no home team the result is " - "
	 * followed by the away name; team names come through TeamDTO's localized getter.
	 */
	public String getName() {
		return (getEquipaA() != null ? getEquipaA().getNome() : "") + " - " + (getEquipaB() != null ? getEquipaB().getNome() : "");
	}

	/**
	 * Unboxes a nullable field, so callers should check hasPenalties first; a null value throws on
	 * unboxing.
	 */
	public int getPenaltiesA() {
		return penaltiesA;
	}

	public int getPenaltiesB() {
		return penaltiesB;
	}

	/**
	 * Returns the extra-time score when comProlongamento is set, and the final score otherwise. A
	 * null score throws while unboxing, and that is caught and turned into 0. For example, if
	 * extra time is flagged and resultadoTempoExtraA is null, the result is 0 even when a final
	 * score exists.
	 */
	public int getResultadoA() {
		if (isComProlongamento()) {
			try{
				return resultadoTempoExtraA;
			}catch (NullPointerException e){
				return 0;
			}

		} else {
			try {
				return resultadoFinalA;
			} catch (NullPointerException e) {
				return 0;
			}
		}
	}

	public int getResultadoB() {
		if (isComProlongamento()) {
			try{
				return resultadoTempoExtraB;
			}catch (NullPointerException e){
				return 0;
			}

		} else {
			try {
				return resultadoFinalB;
			} catch (NullPointerException e) {
				return 0;
			}
		}
	}

	/**
	 * Unlike getResultadoA, this does not catch the null case, so check hasResultadoFinalA before
	 * calling.
	 */
	public int getResultadoFinalA() {
		return resultadoFinalA;
	}

	public int getResultadoFinalB() {
		return resultadoFinalB;
	}

	public String getTaticaA() {
		return getTaticaFormatted(taticaA);
	}

	public String getTaticaB() {
		return getTaticaFormatted(taticaB);
	}

	public boolean hasPenalties() {
		// Requires both values present and at least one above zero, so a recorded 0-0 shoot-out
		// reports false.
		return (penaltiesA != null && penaltiesB != null) && (penaltiesA > 0 || penaltiesB > 0);
	}

	public boolean hasResultadoFinalA() {
		return resultadoFinalA != null;
	}

	public boolean hasResultadoFinalB() {
		return resultadoFinalB != null;
	}

	public boolean isAoVivo() {
		return aoVivo;
	}

	public boolean isCancelled() {
		return STATE_CANCELLED.equalsIgnoreCase(estado);
	}

	public boolean isComProlongamento() {
		return comProlongamento;
	}

	public boolean isFixture() {
		return STATE_FIXTURE.equalsIgnoreCase(estado);
	}

	public boolean isPastGame() {
		return STATE_PLAYED.equalsIgnoreCase(estado);
	}

	public boolean isPlaying() {
		return STATE_PLAYING.equalsIgnoreCase(estado);
	}

	public boolean isPostponed() {
		return STATE_POSTPONED.equalsIgnoreCase(estado);
	}

	public boolean isSuspended() {
		return STATE_SUSPENDED.equalsIgnoreCase(estado);
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public void setData(Calendar data) {
		this.data = data;
	}

	/**
	 * Setting a date label also sets index to -1; nothing else changes index apart from the Parcel
	 * constructor, which resets it to 0.
	 */
	public void setDate(String date) {
		this.date = date;
		this.index = -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The layout is fixed: base class state, then a presence byte for the date followed by its
	 * epoch millis. Each nullable score comes next as a presence byte and its value, then strings,
	 * nested objects, the two flags as bytes, and finally the keyword list.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		if (data == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			// Only the instant is stored, so the Calendar's time zone is not preserved across the
			// parcel.
			dest.writeLong(data.getTimeInMillis());
		}
		dest.writeValue(equipaA);
		dest.writeValue(equipaB);
		dest.writeInt(jornada);
		if (resultadoFinalA == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			try {
				dest.writeInt(resultadoFinalA);
			} catch (NullPointerException e) {
				dest.writeInt(0);
			}
		}
		if (resultadoFinalB == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			try{
				dest.writeInt(resultadoFinalB);
			}catch (NullPointerException e){
				dest.writeInt(0);
			}
		}

		if (resultadoIntervaloA == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			try{
				dest.writeInt(resultadoIntervaloA);
			}catch (NullPointerException e){
				dest.writeInt(0);
			}
		}
		if (resultadoIntervaloB == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			try{
				dest.writeInt(resultadoIntervaloB);
			}catch (NullPointerException e){
				dest.writeInt(0);
			}
		}
		if (resultadoTempoExtraA == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			try{
				dest.writeInt(resultadoTempoExtraA);
			}catch (NullPointerException e){
				dest.writeInt(0);
			}
		}
		if (resultadoTempoExtraB == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			try{
				dest.writeInt(resultadoTempoExtraB);
			}catch (NullPointerException e){
				dest.writeInt(0);
			}
		}

		// Both penalty fields use the same presence-byte scheme as the scores, read back with the
		// same ternary pattern.
		if (penaltiesA == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(penaltiesA);
		}
		if (penaltiesB == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(penaltiesB);
		}
		dest.writeString(taticaA);
		dest.writeString(taticaB);
		dest.writeString(estado);
		dest.writeValue(fase);
		dest.writeValue(competicao);
		dest.writeString(canal);
		dest.writeValue(estadio);
		dest.writeByte((byte) (aoVivo ? 1 : 0));
		dest.writeByte((byte) (comProlongamento ? 1 : 0));
		// A null list is written as a marker, and createStringArrayList turns that marker back
		// into null rather than an empty list.
		dest.writeStringList(palavrasChave);
	}

	/**
	 * Every read here must match writeToParcel field for field; a missed presence byte would shift
	 * every later value.
	 */
	public LiveGameElemDTO(Parcel in) {
		super(in);
		colorIndex = 0;
		index = 0;
		if (in.readByte() == 0) {
			data = null;
		} else {
			// Rebuilt with the device's default zone and locale, set to the parcelled instant.
			data = Calendar.getInstance();
			data.setTimeInMillis(in.readLong());
		}
		equipaA = (TeamDTO) in.readValue(TeamDTO.class.getClassLoader());
		equipaB = (TeamDTO) in.readValue(TeamDTO.class.getClassLoader());
		jornada = in.readInt();
		resultadoFinalA = in.readByte() == 0 ? null : in.readInt();
		resultadoFinalB = in.readByte() == 0 ? null : in.readInt();
		resultadoIntervaloA = in.readByte() == 0 ? null : in.readInt();
		resultadoIntervaloB = in.readByte() == 0 ? null : in.readInt();
		resultadoTempoExtraA = in.readByte() == 0 ? null : in.readInt();
		resultadoTempoExtraB = in.readByte() == 0 ? null : in.readInt();
		penaltiesA = in.readByte() == 0 ? null : in.readInt();
		penaltiesB = in.readByte() == 0 ? null : in.readInt();
		taticaA = in.readString();
		taticaB = in.readString();
		estado = in.readString();
		fase = (PhaseDTO) in.readValue(PhaseDTO.class.getClassLoader());
		competicao = (CompetitionDTO) in.readValue(CompetitionDTO.class.getClassLoader());
		canal = in.readString();
		estadio = (StadiumDTO) in.readValue(StadiumDTO.class.getClassLoader());
		aoVivo = in.readByte() != 0;
		comProlongamento = in.readByte() != 0;
		palavrasChave = in.createStringArrayList();
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<LiveGameElemDTO> CREATOR = new Parcelable.Creator<LiveGameElemDTO>() {
		public LiveGameElemDTO createFromParcel(Parcel source) {
			return new LiveGameElemDTO(source);
		}

		public LiveGameElemDTO[] newArray(int size) {
			return new LiveGameElemDTO[size];
		}
	};
}
