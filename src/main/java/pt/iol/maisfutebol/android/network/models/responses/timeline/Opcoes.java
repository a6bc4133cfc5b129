/*
 * Poll option that adds an active flag and visit and vote counts, stored as strings, to ItemBase,
 * plus a shared comparator that orders options by votes.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.util.Comparator;

public class Opcoes extends ItemBase {
    private static final long serialVersionUID = 1L;

    public static Comparator<Opcoes> OpcoesNVotosComparator = new Comparator<Opcoes>() {

        // Parses both vote strings as ints, so null or non-numeric values throw
        // NumberFormatException. With 5 votes for first and 12 for second, it returns 12 - 5 = 7,
        // a positive value that puts second ahead.
        public int compare(Opcoes first, Opcoes second) {

            // descending order of votes
            int first_opcoes = Integer.parseInt(first.getNumeroVotos());
            int second_opcoes = Integer.parseInt(second.getNumeroVotos());
            return second_opcoes - first_opcoes;
        }
    };

    private boolean isActivo;
    private String visitas;
    private String numeroVotos;

    public String getNumeroVotos() {
        return numeroVotos;
    }

    public String getVisitas() {
        return visitas;
    }

    public boolean isActivo() {
        return isActivo;
    }

    public void setActivo(boolean isActivo) {
        this.isActivo = isActivo;
    }

    public void setNumeroVotos(String numeroVotos) {
        this.numeroVotos = numeroVotos;
    }

    public void setVisitas(String visitas) {
        this.visitas = visitas;
    }

}
