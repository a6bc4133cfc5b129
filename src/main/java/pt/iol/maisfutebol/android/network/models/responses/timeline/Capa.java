/*
 * Cover media for an ItemBase, holding a relative path, an absolute path and a media type string.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import com.google.gson.annotations.SerializedName;

public class Capa extends ItemBase {
    private static final long serialVersionUID = 1L;

    private String caminho;
    private String tipoMultimedia;
    @SerializedName("caminhoAbsoluto")
    private String caminhoAbsoluto;

    public String getCaminho() {
        return caminho;
    }

    public String getCaminhoAbsoluto() {
        return caminhoAbsoluto;
    }

    public String getTipoMultimedia() {
        return tipoMultimedia;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    /**
     * Values equal to "IMAGEM" or "VIDEO" are stored as the ElementType.MULTIMEDIAS constant
     * object, so reference comparisons against those constants hold; any other value is stored as
     * given. A null argument throws NullPointerException, since equals is called on it.
     */
    public void setTipoMultimedia(String tipoMultimedia) {
        if (tipoMultimedia.equals(ElementType.MULTIMEDIAS.Imagem)) {
            this.tipoMultimedia = ElementType.MULTIMEDIAS.Imagem;
        } else if (tipoMultimedia.equals(ElementType.MULTIMEDIAS.Video)) {
            this.tipoMultimedia = ElementType.MULTIMEDIAS.Video;
        } else {
            this.tipoMultimedia = tipoMultimedia;
        }
    }

}
