/*
 * Holds one article from the timeline responses, adding authors, keywords, category, text,
 * galleries, videos, related articles and paths to the id, title, cover and date it inherits from
 * ItemBase. Most members are plain getters and setters. The logic sits in three places.
 * setPalavrasChave derives categoria from the keyword list. The keyword getters return "" for
 * missing positions. getRodape builds a byline from the author and the nested TimeUtils helper,
 * which turns the milliseconds elapsed since getLongDate into a Portuguese relative phrase. Two
 * articles are equal when their ids match.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.util.ArrayList;
import java.util.List;

public class Artigo extends ItemBase {
    private static final long serialVersionUID = 1L;

    /**
     * Static helper that cannot be instantiated; its ONE_* constants are millisecond spans built
     * by chaining, so ONE_DAY is 1000 × 60 × 60 × 24 = 86,400,000.
     */
    public static class TimeUtils {
        private TimeUtils() {
        }

        public static final long SECONDS = 60;

        public static final long MINUTES = 60;

        public static final long HOURS = 24;

        public static final long ONE_SECOND = 1000;

        public static final long ONE_MINUTE = ONE_SECOND * 60;

        public static final long ONE_HOUR = ONE_MINUTE * 60;

        public static final long ONE_DAY = ONE_HOUR * 24;

        /**
         * Picks the single largest whole unit that fits: days if there is at least one day, else
         * hours, else minutes. Each count is truncated by integer division and gets a plural "s"
         * when it exceeds 1. For 90,000,000 ms, 90,000,000 / 86,400,000 = 1, giving " há 1 dia".
         * For 3,000,000 ms, hours are 0 and 3,000,000 / 60,000 = 50, giving " há 50 minutos". Both
         * results start with a space so callers can concatenate them directly.
         */
        public static String millisToLongDHMS(long duration) {
            StringBuffer res = new StringBuffer();
            // Anything below 60,000 ms, including zero and the negative durations produced by
            // dates in the future, skips to " agora".
            if (duration >= ONE_MINUTE) {
                long days = (duration / (ONE_DAY));
                if (days > 0) {
                    res.append(days).append(" dia").append(days > 1 ? "s" : "").append("");
                } else {
                    long temp = (duration / (ONE_HOUR));
                    if (temp > 0) {
                        res.append(temp).append(" hora").append(temp > 1 ? "s" : "").append("");
                    } else {
                        // Reached only when duration is at least one minute but under an hour, so
                        // temp is at least 1 here and res is never left empty.
                        temp = (duration / (ONE_MINUTE));
                        if (temp > 0) {
                            res.append(temp).append(" minuto").append(temp > 1 ? "s" : "");
                        }
                    }
                }
                return " há " + res.toString();
            }
                return " agora";
        }
    }

    private Autor autor;
    private List<String> palavrasChave;
    private List<String> palavrasChaveControlo;
    private List<Autor> autores;
    private String categoria;
    private String fonte;
    private String texto;
    private String conteudo;
    private Personalidade personalidade;
    private List<Galeria> galerias;
    /**
     * Starts as an empty list, so getArtigosRelacionados returns non-null unless the setter is
     * given null.
     */
    private List<Artigo> artigosRelacionados = new ArrayList<Artigo>();
    /**
     * Declared as Object, but the only setter takes a String, so callers of getVisitas must cast
     * it or call toString.
     */
    private Object visitas;
    private String palavraChaveControlo;
    private ArrayList<Video> multimediaVideos;
    private ArrayList<Multimedias> multimedias;
    private Video video;
    private String caminhoAbsoluto;
    private String caminho;
    private int multimediaVideoCount = 0;

    /**
     * True only when the list exists and has at least one entry; an empty list counts as having no
     * gallery.
     */
    public boolean containsGaleria() {
        return galerias != null && galerias.size() > 0;
    }

    /**
     * Performs the same test as hasVideo. Both check only the single video field, not
     * multimediaVideos or multimedias.
     */
    public boolean containsVideo() {
        return video != null;
    }

    /**
     * Compares ids only and ignores every other field. This instance's id must be non-null, or the
     * call throws NullPointerException.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Artigo)) {
            return false;
        }
        Artigo a = (Artigo) o;
        return this.getId().equals(a.getId());
    }

    public List<Artigo> getArtigosRelacionados() {
        return artigosRelacionados;
    }

    public Autor getAutor() {
        return autor;
    }

    public List<Autor> getAutores() {
        return autores;
    }

    public String getCaminho() {
        return caminho;
    }

    public String getCaminhoAbsoluto() {
        return caminhoAbsoluto;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getConteudo() {
        return conteudo;
    }

    public String getFonte() {
        return fonte;
    }

    public List<Galeria> getGalerias() {
        return galerias;
    }

    public int getMultimediaVideoCount() {
        return multimediaVideoCount;
    }

    public ArrayList<Video> getMultimediaVideos() {
        return multimediaVideos;
    }

    public ArrayList<Multimedias> getMultimedias() {
        return multimedias;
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

    public Personalidade getPersonalidade() {
        return personalidade;
    }

    /**
     * Returns "" rather than null when the list is missing or empty, so the result can be shown or
     * concatenated without a check.
     */
    public String getPrimeiraPalavraChave() {
        if (palavrasChave == null || palavrasChave.isEmpty()) {
            return "";
        } else {
            return palavrasChave.get(0);
        }

    }

    /**
     * Starts with "Por " plus the author's name, or "Adicionado " when no author is set, appends
     * the relative time from TimeUtils, then rewrites "há 1 dia" as "ontem". With author name N
     * and an age of 30 hours, the age truncates to 1 day and the result is "Por N ontem". With 50
     * hours it is "Por N há 2 dias", which the replace leaves alone.
     */
    public String getRodape() {
        String rodape = "";
        if (autor != null) {
            rodape = "Por " + autor.getNome();
        } else {
            rodape = "Adicionado ";
        }
        // elapsed time since the article's date
        rodape = (rodape + (TimeUtils.millisToLongDHMS(System.currentTimeMillis() - getLongDate())))
                .replace("há 1 dia", "ontem");

        return rodape;
    }

    /**
     * Needs at least two keywords; with zero or one it returns "" instead of indexing past the
     * end.
     */
    public String getSegundaPalavraChave() {
        if (palavrasChave == null || palavrasChave.size() <= 1) {
            return "";
        } else {
            return palavrasChave.get(1);
        }

    }

    public String getTexto() {
        return texto;
    }

    public Video getVideo() {
        return video;
    }

    public Object getVisitas() {
        return visitas;
    }

    public boolean hasVideo() {
        return video != null;
    }

    public void setArtigosRelacionados(List<Artigo> artigosRelacionados) {
        this.artigosRelacionados = artigosRelacionados;
    }

    public void setAutor(Autor autor) {
        this.autor = autor;
    }

    public void setAutores(List<Autor> autores) {
        this.autores = autores;
    }

    public void setCaminho(String caminho) {
        this.caminho = caminho;
    }

    public void setCaminhoAbsoluto(String caminhoAbsoluto) {
        this.caminhoAbsoluto = caminhoAbsoluto;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public void setConteudo(String conteudo) {
        this.conteudo = conteudo;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    public void setGalerias(List<Galeria> galerias) {
        this.galerias = galerias;
    }

    public void setMultimediaVideoCount(int multimediaVideoCount) {
        this.multimediaVideoCount = multimediaVideoCount;
    }

    public void setMultimediaVideos(ArrayList<Video> multimediaVideos) {
        this.multimediaVideos = multimediaVideos;
    }

    public void setMultimedias(ArrayList<Multimedias> multimedias) {
        this.multimedias = multimedias;
    }

    public void setPalavraChaveControlo(String palavraChaveControlo) {
        this.palavraChaveControlo = palavraChaveControlo;
    }

    /**
     * Stores the list and also overwrites categoria: "Desporto" when the list contains
     * "maisfutebol", otherwise the first keyword. The list must be non-null, and it must be
     * non-empty unless it holds "maisfutebol", because get(0) is called. A category set earlier is
     * replaced, so only a later setCategoria call can change it again.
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

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVisitas(String visitas) {
        this.visitas = visitas;
    }
}
