/*
 * Holds a competition mapped by Gson, including its Country. After construction the fields are
 * only read through getters.
 */
package pt.iol.maisfutebol.android.models.iguia;

import com.google.gson.annotations.SerializedName;

public class League {

    @SerializedName("id")
    private int id;

    @SerializedName("nome")
    private String name; // nome da liga

    @SerializedName("competitionId")
    private int competitionId;

    @SerializedName("optaId")
    private int optaId;

    @SerializedName("clubeOuSelecao")
    private String clubeOuSelecao;

    @SerializedName("classe")
    private String classe;

    @SerializedName("formato")
    private String formato;

    @SerializedName("pais")
    private Country pais;

    @SerializedName("novo")
    private boolean novo;

    /**
     * Sets every field except id, so id stays 0 for leagues built here. Only Gson mapping of the
     * "id" key fills it.
     */
    public League(String name, int competitionId, int optaId, String clubeOuSelecao, String classe, String formato, Country pais, boolean novo) {
        this.name = name;
        this.competitionId = competitionId;
        this.optaId = optaId;
        this.clubeOuSelecao = clubeOuSelecao;
        this.classe = classe;
        this.formato = formato;
        this.pais = pais;
        this.novo = novo;
    }

    public String getClasse() {
        return classe;
    }

    public String getClubeOuSelecao() {
        return clubeOuSelecao;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public String getFormato() {
        return formato;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getNovo() {
        return novo;
    }

    public int getOptaId() {
        return optaId;
    }

    public Country getPais() {
        return pais;
    }
}
