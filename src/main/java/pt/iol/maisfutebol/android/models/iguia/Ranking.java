/*
 * Holds one row of a standings table: team, group, current and previous position, games, wins,
 * draws, losses, goals and points. Gson fills it from JSON, and it passes between components as a
 * Parcelable. Nested Team and GroupDTO are written with writeParcelable and rebuilt with their
 * class loaders. Goal difference is computed on request rather than stored, so it never goes out
 * of step with the two goal fields.
 */
package pt.iol.maisfutebol.android.models.iguia;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import pt.iol.maisfutebol.android.network.models.responses.livegames.GroupDTO;

public class Ranking implements Parcelable {

    @SerializedName("id")
    private int id;

    @SerializedName("equipa")
    private Team team;

    @SerializedName("grupo")
    private GroupDTO grupo;

    @SerializedName("posicao")
    private int position;

    @SerializedName("posicaoAnterior")
    private int previousPosition;

    @SerializedName("jogosEfectuados")
    private int gamesPlayed;

    @SerializedName("vitorias")
    private int wins;

    @SerializedName("empates")
    private int draws;

    @SerializedName("derrotas")
    private int losses;

    @SerializedName("golosMarcados")
    private int goalsScored;

    @SerializedName("golosSofridos")
    private int goalsConceded;

    @SerializedName("pontos")
    private int points;

    @SerializedName("logotipoUrl")
    private String logoUrl;

    @SerializedName("novo")
    private boolean isNew;


    //******* GETTERS *******//

    public int getDraws() {
        return draws;
    }

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public int getGoalsConceded() {
        return goalsConceded;
    }

    public int getGoalsDifference() {
        // Worked each call from the stored counts. For example, 30 scored and 12 conceded gives
        // 18. A side that concedes more gets a negative value.
        return this.goalsScored - this.goalsConceded;
    }

    public int getGoalsScored() {
        return goalsScored;
    }

    public GroupDTO getGrupo() {
        return grupo;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getLosses() {
        return losses;
    }

    public int getPoints() {
        return points;
    }

    public int getPosition() {
        return position;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public Team getTeam() {
        return team;
    }

    public int getWins() {
        return wins;
    }

    public boolean isNew() {
        return isNew;
    }


    // ************ PARCELS ************

    public Ranking() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields go out in a fixed order that Ranking(Parcel) must mirror exactly. A change to one
        // method needs the same change to the other.
        parcel.writeInt(this.id);
        // writeParcelable records the object's class name before its fields, so the reader can
        // find the right CREATOR. A null team or group is written as null and comes back null.
        parcel.writeParcelable(this.team, i);
        parcel.writeParcelable(this.grupo, i);
        parcel.writeInt(this.position);
        parcel.writeInt(this.previousPosition);
        parcel.writeInt(this.gamesPlayed);
        parcel.writeInt(this.wins);
        parcel.writeInt(this.draws);
        parcel.writeInt(this.losses);
        parcel.writeInt(this.goalsScored);
        parcel.writeInt(this.goalsConceded);
        parcel.writeInt(this.points);
        parcel.writeString(this.logoUrl);
        // isNew is stored as one byte, 1 or 0, and read back as nonzero means true.
        parcel.writeByte((byte) (this.isNew ? 1 : 0));
    }

    public Ranking(Parcel parcel) {
        this.id = parcel.readInt();
        // Passing Team's class loader lets readParcelable find Team.CREATOR. Team in turn rebuilds
        // its Country the same way.
        this.team = parcel.readParcelable(Team.class.getClassLoader());
        // GroupDTO must be a Parcelable with its own CREATOR for this read to rebuild it.
        this.grupo = parcel.readParcelable(GroupDTO.class.getClassLoader());
        this.position = parcel.readInt();
        this.previousPosition = parcel.readInt();
        this.gamesPlayed = parcel.readInt();
        this.wins = parcel.readInt();
        this.draws = parcel.readInt();
        this.losses = parcel.readInt();
        this.goalsScored = parcel.readInt();
        this.goalsConceded = parcel.readInt();
        this.points = parcel.readInt();
        this.logoUrl = parcel.readString();
        this.isNew = parcel.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild Ranking objects and arrays of them.
     */
    public static final Creator<Ranking> CREATOR = new Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel parcel) {
            return new Ranking(parcel);
        }

        @Override
        public Ranking[] newArray(int i) {
            return new Ranking[i];
        }
    };
}
