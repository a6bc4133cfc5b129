/*
 * Gallery item that adds a list of MultimediaDTO entries, keywords, a category, an extra author, a
 * summary and a size to ItemBase. The category starts as "Outros" and setPalavrasChave rewrites
 * it. primeiraPalavraChave is stored separately and is not derived from the keyword list.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.publications.MultimediaDTO;

public class Galeria extends ItemBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<MultimediaDTO> multimedias;
    private String outroAutor;
    private String primeiraPalavraChave;
    private List<String> palavrasChaveControlo;
    private List<String> palavrasChave;
    private String palavraChaveControlo;
    private String categoria = "Outros";
    private int tamanho;
    private String resumo;

    public Galeria() {
    }

    /**
     * True for any non-null list, even an empty one. After a completed setMultimedias call it is
     * true, since the setter stores a new list.
     */
    public boolean containsMultimedia() {
        return multimedias != null;
    }

    public String getCategoria() {
        return categoria;
    }

    public ArrayList<MultimediaDTO> getMultimedias() {
        return multimedias;
    }

    public String getOutroAutor() {
        return outroAutor;
    }

    public String getPalavraChaveControlo() {
        return palavraChaveControlo;
    }

    public List<String> getPalavrasChave() {
        return palavrasChave;
    }

    public List<String> getPalavrasChaveControlo() {
        return palavrasChaveControlo;
    }

    public String getPrimeiraPalavraChave() {
        return primeiraPalavraChave;
    }

    public String getResumo() {
        return resumo;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this gallery. A null argument throws NullPointerException from the copy constructor.
     */
    public void setMultimedias(ArrayList<MultimediaDTO> multimedias) {
        this.multimedias = new ArrayList<MultimediaDTO>(multimedias);

    }

    public void setOutroAutor(String outroAutor) {
        this.outroAutor = outroAutor;
    }

    public void setPalavraChaveControlo(String palavraChaveControlo) {
        this.palavraChaveControlo = palavraChaveControlo;
    }

    /**
     * Handles three cases. A list containing "maisfutebol" sets categoria to "Desporto". An empty
     * list gets "Outros" appended and categoria keeps its current value; the list is stored by
     * reference, so the caller's list changes too. Otherwise categoria becomes the first keyword.
     * So ["x","y"] gives categoria "x", and [] becomes ["Outros"] with categoria unchanged. A null
     * list throws NullPointerException.
     */
    public void setPalavrasChave(List<String> palavrasChave) {
        this.palavrasChave = palavrasChave;
        if (palavrasChave.contains("maisfutebol")) {
            this.categoria = "Desporto";
        } else if (palavrasChave.size() == 0) {
            palavrasChave.add("Outros");
        } else {
            this.categoria = palavrasChave.get(0);
        }
    }

    public void setPalavrasChaveControlo(List<String> palavrasChaveControlo) {
        this.palavrasChaveControlo = palavrasChaveControlo;
    }

    public void setPrimeiraPalavraChave(String primeiraPalavraChave) {
        this.primeiraPalavraChave = primeiraPalavraChave;
    }

    public void setResumo(String resumo) {
        this.resumo = resumo;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

}
