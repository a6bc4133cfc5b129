/*
 * Holds one match. The Gson-mapped fields cover ids, both teams, round number, date, state,
 * several score pairs, penalty counts, tactics and status flags, and each has a getter. A second
 * group of fields without annotations holds display values: team names, scores, int icons, a date
 * string and a RoundDTO. Only the constructor sets that group. setData is the only way to change a
 * field after construction.
 */
package pt.iol.maisfutebol.android.models.iguia;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import pt.iol.maisfutebol.android.network.models.responses.iguia.RoundDTO;

public class Game {

    @SerializedName("id")
    private int id;

    @SerializedName("equipaA")
    private Team equipaA;

    @SerializedName("equipaB")
    private Team equipaB;

    @SerializedName("jornada")
    private int jornada;

    /**
     * setData can replace this date after parsing, and getData returns whatever was set last.
     */
    @SerializedName("data")
    private Calendar data;

    @SerializedName("estado")
    private String estado;

    @SerializedName("resultadoA")
    private int resultadoA;

    @SerializedName("resultadoB")
    private int resultadoB;

    @SerializedName("resultadoFinalA")
    private int resultadoFinalA;

    @SerializedName("resultadoFinalB")
    private int resultadoFinalB;

    @SerializedName("resultadoIntervaloA")
    private int resultadoIntervaloA;

    @SerializedName("resultadoIntervaloB")
    private int resultadoIntervaloB;

    @SerializedName("resultadoPenaltis")
    private boolean resultadoPenaltis;

    @SerializedName("aoVivo")
    private boolean aoVivo;

    @SerializedName("comProlongamento")
    private boolean comProlongamento;

    @SerializedName("resultadoTempoExtraA")
    private int resultadoTempoExtraA;

    @SerializedName("resultadoTempoExtraB")
    private int resultadoTempoExtraB;

    @SerializedName("penaltiesA")
    private int penaltiesA;

    @SerializedName("penaltiesB")
    private int penaltiesB;

    @SerializedName("importConvocados")
    private boolean importConvocados;

    @SerializedName("importEventos")
    private boolean importEventos;

    @SerializedName("taticaA")
    private String taticaA;

    @SerializedName("taticaB")
    private String taticaB;

    @SerializedName("novo")
    private boolean novo;

    @SerializedName("lastUpdated")
    private String lastUpdated;

    @SerializedName("playing")
    private boolean playing;

    @SerializedName("fixture")
    private boolean fixture;


    /**
     * Gson still maps fields without annotations by their Java names if the JSON has matching
     * keys. Otherwise only the constructor below sets them.
     */
    private String teamHomeName;
    private String teamAwayName;

    private int teamHomeScore;
    private int teamAwayScore;

    private int teamHomeIcon;
    private int teamAwayIcon;

    private String date;

    private RoundDTO round;


    /**
     * Sets only the display fields. Every annotated field keeps its Java default, so an instance
     * built here returns 0 from getResultadoA and getId, false from isAoVivo, and null from
     * getEquipaA and getData.
     */
    public Game(String teamHomeName, String teamAwayName, int teamHomeScore, int teamAwayScore, int teamHomeIcon, int teamAwayIcon, String date, RoundDTO round) {
        this.teamHomeName = teamHomeName;
        this.teamAwayName = teamAwayName;
        this.teamHomeScore = teamHomeScore;
        this.teamAwayScore = teamAwayScore;
        this.teamHomeIcon = teamHomeIcon;
        this.teamAwayIcon = teamAwayIcon;
        this.date = date;
        this.round = round;
    }

    //****** GETTERS ******//

    public Calendar getData() {
        // Null if neither parsing nor setData supplied a date.
        return data;
    }

    public Team getEquipaA() {
        return equipaA;
    }

    public Team getEquipaB() {
        return equipaB;
    }

    public String getEstado() {
        return estado;
    }

    public int getId() {
        return id;
    }

    public int getJornada() {
        return jornada;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public int getPenaltiesA() {
        return penaltiesA;
    }

    public int getPenaltiesB() {
        return penaltiesB;
    }

    public int getResultadoA() {
        return resultadoA;
    }

    public int getResultadoB() {
        return resultadoB;
    }

    public int getResultadoFinalA() {
        return resultadoFinalA;
    }

    public int getResultadoFinalB() {
        return resultadoFinalB;
    }

    public int getResultadoIntervaloA() {
        return resultadoIntervaloA;
    }

    public int getResultadoIntervaloB() {
        return resultadoIntervaloB;
    }

    public int getResultadoTempoExtraA() {
        return resultadoTempoExtraA;
    }

    public int getResultadoTempoExtraB() {
        return resultadoTempoExtraB;
    }

    public String getTaticaA() {
        return taticaA;
    }

    public String getTaticaB() {
        return taticaB;
    }

    public boolean isAoVivo() {
        return aoVivo;
    }

    public boolean isComProlongamento() {
        return comProlongamento;
    }

    public boolean isFixture() {
        return fixture;
    }

    public boolean isImportConvocados() {
        return importConvocados;
    }

    public boolean isImportEventos() {
        return importEventos;
    }

    public boolean isNovo() {
        return novo;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isResultadoPenaltis() {
        return resultadoPenaltis;
    }

    //****** SETTERS ******//

    public void setData(Calendar data) {
        // Stores the caller's Calendar reference as given, so later changes to that object show
        // through getData.
        this.data = data;
    }

}
