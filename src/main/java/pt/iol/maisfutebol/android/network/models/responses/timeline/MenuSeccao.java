/*
 * Menu section entry that adds position, section and colour strings to ItemBase. The colour is
 * written with setCor and read with getColor, both plain pass-throughs.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

public class MenuSeccao extends ItemBase {
    private static final long serialVersionUID = 1L;

    private String posicao;
    private String seccao;
    private String cor;

    public String getColor() {
        return cor;
    }

    public String getPosicao() {
        return posicao;
    }

    public String getSeccao() {
        return seccao;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public void setPosicao(String posicao) {
        this.posicao = posicao;
    }

    public void setSeccao(String seccao) {
        this.seccao = seccao;
    }
}
