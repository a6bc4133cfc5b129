/*
 * Models a poll: its flags, answer options, keyword fields, text, and end and modification dates.
 * The two date setters take epoch milliseconds and turn them into display text with sdf, a
 * formatter not declared in this class. The dates are therefore stored only as formatted strings,
 * while the other setters store their values as given.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.util.Date;
import java.util.List;

public class Sondagem extends ItemBase {

    private static final long serialVersionUID = 1L;

    /**
     * The fields carry an "is" prefix, but their setters and getters are named without it apart
     * from the getter's own "is".
     */
    private boolean isAceitarNovasRespostas, isRequerLogin, isActivo, isVotarUmaVezDia;
    private List<Opcoes> opcoes;
    /**
     * dataModificacao and dataFim hold already-formatted text rather than timestamps.
     * palavraChaveControlo is a single string kept beside the list form palavrasChaveControlo.
     */
    private String palavrasChave, mostrarResultados, palavraChaveControlo, texto, dataModificacao, dataFim;
    private List<String> palavrasChaveControlo;

    public Sondagem() {
    }

    public String getDataFim() {
        return dataFim;
    }

    public String getDataModificacao() {
        return dataModificacao;
    }

    public String getMostrarResultados() {
        return mostrarResultados;
    }

    public List<Opcoes> getOpcoes() {
        return opcoes;
    }

    public String getPalavraChaveControlo() {
        return palavraChaveControlo;
    }

    public String getPalavrasChave() {
        return palavrasChave;
    }

    public List<String> getPalavrasChaveControlo() {
        return palavrasChaveControlo;
    }

    public String getTexto() {
        return texto;
    }

    public boolean isAceitarNovasRespostas() {
        return isAceitarNovasRespostas;
    }

    public boolean isActivo() {
        return isActivo;
    }

    public boolean isRequerLogin() {
        return isRequerLogin;
    }

    public boolean isVotarUmaVezDia() {
        return isVotarUmaVezDia;
    }

    public void setAceitarNovasRespostas(boolean isAceitarNovasRespostas) {
        this.isAceitarNovasRespostas = isAceitarNovasRespostas;
    }

    public void setActivo(boolean isActivo) {
        this.isActivo = isActivo;
    }

    /**
     * Zero means "no date" and is ignored, so the earlier value stays, or null if none was set.
     * Any other value is read as milliseconds since the epoch and formatted; a negative value
     * gives a moment before 1970.
     */
    public void setDataFim(long data) {
        if (data != 0) {
            Date date = new Date(data);
            this.dataFim = sdf.format(date);
        }
    }

    /**
     * Follows the same rule as setDataFim: zero is skipped and other values are formatted through
     * sdf.
     */
    public void setDataModificacao(long data) {
        if (data != 0) {
            Date date = new Date(data);
            this.dataModificacao = sdf.format(date);
        }
    }

    public void setMostrarResultados(String mostrarResultados) {
        this.mostrarResultados = mostrarResultados;
    }

    public void setOpcoes(List<Opcoes> opcoes) {
        this.opcoes = opcoes;
    }

    public void setPalavraChaveControlo(String palavraChaveControlo) {
        this.palavraChaveControlo = palavraChaveControlo;
    }

    public void setPalavrasChave(String palavrasChave) {
        this.palavrasChave = palavrasChave;
    }

    public void setPalavrasChaveControlo(List<String> palavrasChaveControlo) {
        this.palavrasChaveControlo = palavrasChaveControlo;
    }

    public void setRequerLogin(boolean isRequerLogin) {
        this.isRequerLogin = isRequerLogin;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setVotarUmaVezDia(boolean isVotarUmaVezDia) {
        this.isVotarUmaVezDia = isVotarUmaVezDia;
    }

}
