/*
 * Gson model for one entry of a rounds-or-phases listing, carrying an id, nome, descricao, the
 * longs data and dataFim, an atual flag and the URL from jogosUrl. getDisplayName chooses the
 * label to show, and equality and hashing rest on the id alone.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import com.google.gson.annotations.SerializedName;

public class CombinedRoundOrPhaseDTO {

    @SerializedName("id")
    private int id;

    @SerializedName("data")
    private long data;

    @SerializedName("nome")
    private String nome;

    @SerializedName("atual")
    private boolean atual;

    @SerializedName("dataFim")
    private long dataFim;

    @SerializedName("descricao")
    private String descricao;

    @SerializedName("jogosUrl")
    private String gamesRequestUrl;

    /**
     * Returns descricao unless it is null, and only then nome; an empty descricao is still
     * returned as it is.
     */
    public String getDisplayName() {
        if(descricao != null)
            return descricao;
        else
            return nome;
    }

    public int getId() {
        return id;
    }

    public boolean isAtual() {
        return atual;
    }

    /**
     * Two entries with the same id, say 7, are equal even when their names or dates differ, so a
     * HashSet keeps only one of them; hashCode returns the id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CombinedRoundOrPhaseDTO)) return false;

        CombinedRoundOrPhaseDTO that = (CombinedRoundOrPhaseDTO) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public long getData() {
        return data;
    }

    public long getDataFim() {
        return dataFim;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getGamesRequestUrl() {
        return gamesRequestUrl;
    }
}
