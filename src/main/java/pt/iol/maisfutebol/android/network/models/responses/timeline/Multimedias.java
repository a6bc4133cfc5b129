/*
 * Media item that adds a media type, an absolute path and a keyword list to ItemBase. Unlike Capa,
 * setTipoMultimedia stores the type as given, without matching it against ElementType.MULTIMEDIAS.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.util.List;

public class Multimedias extends ItemBase {
    private static final long serialVersionUID = 1L;
    private String tipoMultimedia;
    private String caminhoAbsoluto;
    private List<String> palavrasChave;

    public String getCaminhoAbsoluto() {
        return caminhoAbsoluto;
    }

    public List<String> getPalavrasChave() {
        return palavrasChave;
    }

    public String getTipoMultimedia() {
        return tipoMultimedia;
    }

    public void setCaminhoAbsoluto(String caminhoAbsoluto) {
        this.caminhoAbsoluto = caminhoAbsoluto;
    }

    public void setPalavrasChave(List<String> palavrasChave) {
        this.palavrasChave = palavrasChave;
    }

    public void setTipoMultimedia(String tipoMultimedia) {
        this.tipoMultimedia = tipoMultimedia;
    }
}
