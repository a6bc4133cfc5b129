/*
 * Models a video: its URL, cover image path, text, keyword lists, category, flags, duration, and
 * optional TV programme, season and episode links. Two setters derive or clean data.
 * setPalavrasChave also computes categoria, and setTexto strips HTML. equals treats videos with
 * the same ItemBase id as equal.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import android.text.Html;

import java.io.Serializable;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.timeline.tvi.Episodio;
import pt.iol.maisfutebol.android.network.models.responses.timeline.tvi.Programa;
import pt.iol.maisfutebol.android.network.models.responses.timeline.tvi.Temporada;

public class Video extends ItemBase implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoUrl, caminhoImagem, outroAutor, primeiraPalavraChave, texto, id2, conteudo, categoria;
    /**
     * isPremium is set to false explicitly, which matches the default false already given to
     * exclusivo and programaIntegra.
     */
    private boolean exclusivo, programaIntegra, isPremium = false;
    private List<String> palavrasChave, palavrasChaveControlo;
    private Personalidade personalidade;
    private Programa programa;
    private Episodio episodio;
    private Temporada temporada;
    private int duracao;

    /**
     * Here a cover counts as present whenever caminhoImagem is non-null, even if it is empty.
     */
    @Override
    public boolean containsCapa() {
        return caminhoImagem != null;
    }

    public boolean containsEpisodio() {
        return episodio != null;
    }

    public boolean containsPrograma() {
        return programa != null;
    }

    public boolean containsTemporada() {
        return temporada != null;
    }


    /**
     * A null argument or a non-Video object gives false, because instanceof fails for both.
     * Otherwise only the ids are compared, and the call throws NullPointerException if the other
     * video's id is null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Video))
            return false;
        else {
            return ((Video) o).getId().equals(this.getId());
        }
    }

    public int getDuracao() {
        return duracao;
    }

    public Episodio getEpisodio() {
        return episodio;
    }

    public String getCaminhoImagem() {
        return caminhoImagem;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getConteudo() {
        return conteudo;
    }

    public String getId2() {
        return id2;
    }

    public String getOutroAutor() {
        return outroAutor;
    }

    public List<String> getPalavrasChave() {
        return palavrasChave;
    }

    public List<String> getPalavrasChaveControlo() {
        return palavrasChaveControlo;
    }

    public Personalidade getPersonalidade() {
        return personalidade;
    }

    public String getPrimeiraPalavraChave() {
        return primeiraPalavraChave;
    }

    public Programa getPrograma() {
        return programa;
    }

    public Temporada getTemporada() {
        return temporada;
    }

    public String getTexto() {
        return texto;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isExclusivo() {
        return exclusivo;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isProgramaIntegra() {
        return programaIntegra;
    }

    public void setCaminhoImagem(String caminhoImagem) {
        this.caminhoImagem = caminhoImagem;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public void setDuracao(int duracao) {
        this.duracao = duracao;
    }

    public void setEpisodio(Episodio episodio) {
        this.episodio = episodio;
    }

    public void setExclusivo(boolean exclusivo) {
        this.exclusivo = exclusivo;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setOutroAutor(String outroAutor) {
        this.outroAutor = outroAutor;
    }

    /**
     * Stores the list, then recomputes categoria. Any list containing "maisfutebol" gives
     * "Desporto", and any other list gives its first entry. For example, ["tvi","novela"] gives
     * "tvi" and ["x","maisfutebol"] gives "Desporto". A null list throws NullPointerException, and
     * an empty list throws IndexOutOfBoundsException. An earlier setCategoria value is
     * overwritten, so setCategoria must be called after this to take effect.
     */
    public void setPalavrasChave(List<String> palavrasChave) {
        this.palavrasChave = palavrasChave;
        if (palavrasChave.contains("maisfutebol")) {
            this.categoria = "Desporto";
        } else {
            this.categoria = palavrasChave.get(0);
        }
    }

    public void setPalavrasChaveControlo(List<String> palavrasChaveControlo) {
        this.palavrasChaveControlo = palavrasChaveControlo;
    }

    public void setPersonalidade(Personalidade personalidade) {
        this.personalidade = personalidade;
    }

    public void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public void setPrimeiraPalavraChave(String primeiraPalavraChave) {
        this.primeiraPalavraChave = primeiraPalavraChave;
    }

    public void setPrograma(Programa programa) {
        this.programa = programa;
    }

    public void setProgramaIntegra(boolean programaIntegra) {
        this.programaIntegra = programaIntegra;
    }

    public void setTemporada(Temporada temporada) {
        this.temporada = temporada;
    }

    /**
     * Markup is stripped and entities decoded, so "<b>Golo</b> &amp; mais" is stored as "Golo &
     * mais". null is stored unchanged.
     */
    public void setTexto(String texto) {
        if (texto != null) {
            this.texto = Html.fromHtml(texto).toString();
        } else {
            this.texto = texto;
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
