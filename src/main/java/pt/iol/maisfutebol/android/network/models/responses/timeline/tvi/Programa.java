/*
 * Mutable bean for a programme item with text fields, an optional list of Video and three nested
 * enums, Categoria, Genero and ClassificacaoEtaria. Each enum constant carries a display label
 * that both getLabel and toString return. Equality uses only the inherited id and needs this
 * object's id to be non-null. showNumeroEpisodio defaults to true and is read through
 * showNumeroEpisodio(), not through a get- or is-prefixed getter.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline.tvi;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.timeline.ItemBase;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Video;

public class Programa extends ItemBase {

    private static final long serialVersionUID = 1L;

    private String sinopse;
    private String texto;
    private Genero genero;
    private ClassificacaoEtaria classificacaoEtaria;
    private boolean exclusivo;
    private Categoria categoria;
    /**
     * May be null or empty, and containsVideos treats both cases as having no videos.
     */
    private List<Video> videos;

    // Opcional
    private boolean showNumeroEpisodio = true;

    /**
     * Checks name against the constant names of Categoria, not their labels and not this object's
     * categoria field, so every instance gives the same result. "DESPORTO" returns true,
     * "Desporto" returns false, and null returns false.
     */
    public boolean contains(String name) {
        Categoria[] categorias = Categoria.values();

        for (Categoria categorias1 : categorias) {
            if (categorias1.name().equals(name)) {
                return true;
            }
        }

        return false;
    }

    public boolean containsVideos() {
        // Short-circuits on null, so an unset list never throws.
        return videos != null && !videos.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // Here the null check is on this object's id, so an argument with a null id simply
        // compares as not equal.
        if (o instanceof Programa && getId() != null) {
            Programa programa = (Programa) o;
            return this.getId().equals(programa.getId());
        }

        return false;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public ClassificacaoEtaria getClassificacaoEtaria() {
        return classificacaoEtaria;
    }

    public Genero getGenero() {
        return genero;
    }

    public String getSinopse() {
        return sinopse;
    }

    public String getTexto() {
        return texto;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public boolean isExclusivo() {
        return exclusivo;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public void setClassificacaoEtaria(ClassificacaoEtaria classificacaoEtaria) {
        this.classificacaoEtaria = classificacaoEtaria;
    }

    public void setExclusivo(boolean exclusivo) {
        this.exclusivo = exclusivo;
    }

    public void setGenero(Genero genero) {
        this.genero = genero;
    }

    public void setShowNumeroEpisodio(boolean showNumeroEpisodio) {
        this.showNumeroEpisodio = showNumeroEpisodio;
    }

    public void setSinopse(String sinopse) {
        this.sinopse = sinopse;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public boolean showNumeroEpisodio() {
        return showNumeroEpisodio;
    }

    /**
     * toString returns the label, so ARTE_CULTURA prints as "Arte e Cultura" while name() stays
     * "ARTE_CULTURA". contains above compares against name(), not against the label.
     */
    public enum Categoria {
        CONCURSO("Concurso"),
        DESPORTO("Desporto"),
        ENTRETENIMENTO("Entretenimento"),
        ARTE_CULTURA("Arte e Cultura"),
        ENTREVISTA_DEBATE("Entrevista ou Debate"),
        TECNOLOGIA("Tecnologia"),
        FILME("Filme"),
        DOCUMENTARIO("Documentário"),
        INFANTIL("Infantil"),
        INFORMACAO("Informação"),
        MUSICAL("Musical"),
        NACIONAL_OUTROS("Nacional - outros"),
        NOVELA_INTERNACIONAL("Novela internacional"),
        NOVELA_NACIONAL("Novela nacional"),
        RELIGIOSO("Religioso"),
        SERIE_INTERNACIONAL("Série internacional"),
        SERIE_NACIONAL("Série nacional"),
        TALK_SHOW("Talk show"),
        OUTROS("Outros");

        String label;

        Categoria(String label){
            // This fallback keeps label non-null. Every constant listed above passes a non-null
            // label, so the fallback only takes effect for a constant declared with null.
            if(label==null) this.label="Outros";
            else this.label = label;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString()
        {
            return getLabel();
        }
    }

    /**
     * Unlike Categoria, this constructor keeps a null label as given, so toString would return
     * null for such a constant.
     */
    public enum Genero {
        DRAMA("Drama"),
        COMEDIA("Comédia"),
        TERROR("Terror"),
        ROMANCE("Romance"),
        EROTICO("Erótico"),
        SUSPENSE("Suspense"),
        AVENTURA("Aventura"),
        INFANTIL("Infantil"),
        ENTRETENIMENTO("Entretenimento"),
        ACAO("Ação"),
        OUTRO("Outro");

        String label;

        Genero(String label){
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString()
        {
            return getLabel();
        }
    }

    /**
     * Labels differ from the constant names, for example CLASS_16 shows as "16AP". Turning label
     * text back into a constant needs a lookup by getLabel, because valueOf("16AP") throws
     * IllegalArgumentException.
     */
    public enum ClassificacaoEtaria{
        CLASS_TODOS("Todos"),
        CLASS_10AP("10AP"),
        CLASS_12AP("12AP"),
        CLASS_16("16AP"),
        CLASS_18("18AP");

        String label;

        ClassificacaoEtaria(String label){
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
        @Override
        public String toString()
        {
            return getLabel();
        }
    }

}
