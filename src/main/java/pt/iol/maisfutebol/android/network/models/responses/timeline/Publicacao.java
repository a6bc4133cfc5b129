/*
 * Wraps one published item and tags it with a Tipo naming which of the four content fields it
 * carries. Each single-argument constructor stores its object and sets the matching Tipo, so
 * callers can branch on getTipo before choosing a getter. After construction the setters change
 * content and tipo independently, so nothing keeps them in step.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.io.Serializable;

public class Publicacao extends ItemBase implements Serializable{

    private Artigo artigo;
    private Video video;
    private MultimediaImagem multimediaImagem;
    private Galeria galeria;
    private Tipo tipo;

    /**
     * Each constant carries a label string, for example VIDEO holds "MultimediaVideo" and IMAGEM
     * holds "MultimediaImagem". setTitulo changes the single shared constant, so a change is seen
     * by every user of that constant.
     */
    public enum Tipo {
        ARTIGO("Artigo"), VIDEO("MultimediaVideo"), IMAGEM("MultimediaImagem"), GALERIA("Galeria");

        private Tipo(String titulo) {
            this.setTitulo(titulo);
        }

        String titulo;

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }
    }

    /**
     * Leaves tipo and every content field null until the setters are called.
     */
    public Publicacao(){
    }
    public Publicacao(Artigo artigo) {
        this.setArtigo(artigo);
        this.setTipo(Tipo.ARTIGO);
    }

    public Publicacao(Galeria galeria) {
        this.setGaleria(galeria);
        this.setTipo(Tipo.GALERIA);
    }

    public Publicacao(Video video) {
        this.setVideo(video);
        this.setTipo(Tipo.VIDEO);
    }

    public Publicacao(MultimediaImagem multimediaImagem) {
        this.setMultimediaImagem(multimediaImagem);
        this.setTipo(Tipo.IMAGEM);
    }

    public Artigo getArtigo() {
        return artigo;
    }

    public Galeria getGaleria() {
        return galeria;
    }

    public MultimediaImagem getMultimediaImagem() {
        return multimediaImagem;
    }

    public Tipo getTipo() {
        return tipo;
    }

    public Video getVideo() {
        return video;
    }

    public void setArtigo(Artigo artigo) {
        this.artigo = artigo;
    }

    public void setGaleria(Galeria galeria) {
        this.galeria = galeria;
    }

    public void setMultimediaImagem(MultimediaImagem multimediaImagem) {
        this.multimediaImagem = multimediaImagem;
    }

    public void setTipo(Tipo tipo) {
        this.tipo = tipo;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

}
