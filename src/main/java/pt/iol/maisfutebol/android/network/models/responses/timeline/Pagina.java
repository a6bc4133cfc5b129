/*
 * Models a page of the timeline as an ordered list of Painel panels, where each panel holds an
 * ordered list of Destaque highlights. Each Destaque has optional references to content objects
 * such as an article, gallery, TV programme, timeline, video, poll or multimedia list. The
 * contains* methods report which references are set. isLive and isWebLink derive flags from the
 * control keywords and from the path string. All three types extend ItemBase, which supplies the
 * id and title setters used by Painel.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.timeline.tvi.Programa;

public class Pagina extends ItemBase {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getPaineis returns a usable list until setPaineis is handed
     * null; the setter keeps the caller's list reference as given.
     */
    private List<Painel> paineis = new ArrayList<Painel>();

    public List<Painel> getPaineis() {
        return paineis;
    }

    public void setPaineis(List<Painel> paineis) {
        this.paineis = paineis;
    }

    public static class Painel extends ItemBase {

        private static final long serialVersionUID = 1L;

        private List<Destaque> destaques;

        /**
         * The id is the current clock reading in milliseconds written as a decimal string, so a
         * reading of 1234567890123 gives "1234567890123". Two panels built in the same millisecond
         * get equal ids. The highlight list starts empty so callers can add to it straight away.
         */
        public Painel() {
            setId("" + new Date().getTime());
            setDestaques(new ArrayList<Destaque>());
        }

        /**
         * this() runs first, so the time-based id and the empty highlight list are in place before
         * the title is set.
         */
        public Painel(String titulo) {
            this();
            setTitulo(titulo);
        }

        /**
         * Declared final because the constructor calls it, which stops a subclass override from
         * running on a half-built object.
         */
        public final void setDestaques(List<Destaque> destaques) {
            this.destaques = destaques;
        }

        public List<Destaque> getDestaques() {
            return destaques;
        }

    }

    public static class Destaque extends ItemBase {

        private static final long serialVersionUID = 1L;

        private Artigo artigo;
        private Galeria galeria;
        private Programa programa;
        private TimeLine timeline;
        private Video video;
        private String anteTitulo;
        private String caminho;
        private Video multimedia;
        private ArrayList<Multimedias> multimedias;
        private Personalidade personalidade;
        private List<String> palavrasChaveControlo;
        private Sondagem sondagem;

        public Personalidade getPersonalidade() {
            return personalidade;
        }

        private String texto;
        private String textoOriginal;
        private String textoTwitter;
        private String textoYoutube;

        private boolean isAd;

        private int listPosition;

        public Destaque() {}

        public String getAnteTitulo() {
            return anteTitulo;
        }

        public Artigo getArtigo() {
            return artigo;
        }

        public String getCaminho() {
            return caminho;
        }

        public Galeria getGaleria() {
            return galeria;
        }

        public int getListPosition() {
            return listPosition;
        }

        public Video getMultimedia() {
            return multimedia;
        }

        //multimedia
        public ArrayList<Multimedias> getMultimedias() {
            return multimedias;
        }

        public List<String> getPalavrasChaveControlo() {
            return palavrasChaveControlo;
        }

        public Programa getPrograma() {
            return programa;
        }

        public Sondagem getSondagem() {
            return sondagem;
        }

        public String getTexto() {
            return texto;
        }

        public String getTextoOriginal() {
            return textoOriginal;
        }

        public String getTextoTwitter() {
            return textoTwitter;
        }

        public String getTextoYoutube() {
            return textoYoutube;
        }

        public TimeLine getTimeLine() {
            return timeline;
        }

        public Video getVideo() {
            return video;
        }

        public boolean isAd() {
            return isAd;
        }

        /**
         * The result is false for a null list and for an empty list, and true only when the exact,
         * case-sensitive entry "livehp" is present. The null check comes first so the later calls
         * cannot throw.
         */
        public boolean isLive() {
            return palavrasChaveControlo != null && palavrasChaveControlo.size() > 0 && palavrasChaveControlo.contains("livehp");
        }

        /**
         * Each contains* method is a plain null check on its own field. Nothing clears the other
         * fields, so several can be true at once.
         */
        public boolean containsArtigo() {
            return artigo != null;
        }

        public boolean containsGaleria() {
            return galeria != null;
        }

        public boolean containsVideo() {
            return video != null;
        }

        public boolean containsTimeLine() {
            return timeline != null;
        }

        public boolean containsPrograma() {
            return programa != null;
        }

        public boolean isWebLink() {
            return !TextUtils.isEmpty(getCaminho()) && getCaminho().startsWith("http");

        }

        public void setAnteTitulo(String anteTitulo) {
            this.anteTitulo = anteTitulo;
        }

        public void setArtigo(Artigo artigo) {
            this.artigo = artigo;
        }

        public void setCaminho(String caminho) {
            this.caminho = caminho;
        }

        public void setGaleria(Galeria galeria) {
            this.galeria = galeria;
        }

        public void setListPosition(int listPosition) {
            this.listPosition = listPosition;
        }

        public void setMultimedia(Video multimedia) {
            this.multimedia = multimedia;
        }

        public void setMultimedias(ArrayList<Multimedias> multimedias) {
            this.multimedias = multimedias;
        }

        public void setPalavrasChaveControlo(List<String> palavrasChaveControlo) {
            this.palavrasChaveControlo = palavrasChaveControlo;
        }

        public void setPersonalidade(Personalidade personalidade) {
            this.personalidade = personalidade;
        }

        public void setPrograma(Programa programa) {
            this.programa = programa;
        }

        public void setSondagem(Sondagem sondagem) {
            this.sondagem = sondagem;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }

        public void setTextoOriginal(String textoOriginal) {
            this.textoOriginal = textoOriginal;
        }

        public void setTextoTwitter(String textoTwitter) {
            this.textoTwitter = textoTwitter;
        }

        public void setTextoYoutube(String textoYoutube) {
            this.textoYoutube = textoYoutube;
        }

        public void setTimeLine(TimeLine timeline) {
            this.timeline = timeline;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

    }

}
