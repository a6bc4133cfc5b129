/*
 * Gson wrapper for the "fases" and "jornadas" arrays of CombinedRoundOrPhaseDTO; each getter
 * returns null when its key is missing from the JSON.
 */
package pt.iol.maisfutebol.android.network.models.responses.iguia;

import com.google.gson.annotations.SerializedName;

public class RoundsOrPhasesDTO {

    @SerializedName("fases")
    private CombinedRoundOrPhaseDTO[] phases;

    @SerializedName("jornadas")
    private CombinedRoundOrPhaseDTO[] rounds;

    public CombinedRoundOrPhaseDTO[] getPhases() {
        return phases;
    }

    public CombinedRoundOrPhaseDTO[] getRounds() {
        return rounds;
    }

}
