/*
 * Models one timeline entry. It carries text variants for the original, Twitter and YouTube, plus
 * a source, a personality, two keyword lists, and optional attached content: an article, a single
 * video, a gallery, a poll and a multimedia list. Every member is a plain getter or setter that
 * stores and returns references as given, with no validation or derived values. Callers tell which
 * content is attached by checking each getter for null.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeLine extends ItemBase implements Serializable {

    /**
     * id2 and timelineId are separate strings from any id that ItemBase holds, and nothing here
     * links them. objectType is stored as free text and is not checked against the attached
     * content.
     */
    private String id2, texto, textoOriginal, textoTwitter, textoYoutube, timelineId,objectType;
    private String fonte;
    private Personalidade personalidade;
    /**
     * The keywords are kept as a list here, unlike Sondagem, where palavrasChave is a single
     * string.
     */
    private List<String> palavrasChave;
    private List<String> palavrasChaveControlo;
    private Artigo artigo;
    /**
     * The single attached video is typed as Video but named multimedia. The list of other media is
     * held separately in multimedias.
     */
    private Video multimedia;
    private Galeria galeria;
    private Sondagem sondagem;
    /**
     * The concrete ArrayList type also appears in the getter and setter, so callers must pass an
     * ArrayList, not any List.
     */
    private ArrayList<Multimedias> multimedias;


    public Artigo getArtigo() {
        return artigo;
    }

    public String getFonte() {
        return fonte;
    }

    public Galeria getGaleria() {
        return galeria;
    }

    public String getId2() {
        return id2;
    }

    public Video getMultimedia() {
        return multimedia;
    }

    //multimedia
    public ArrayList<Multimedias> getMultimedias() {
        return multimedias;
    }

    public String getObjectType() {
        return objectType;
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

    public String getTimelineId() {
        return timelineId;
    }

    public void setArtigo(Artigo artigo) {
        this.artigo = artigo;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    public void setGaleria(Galeria galeria) {
        this.galeria = galeria;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public void setMultimedia(Video multimedia) {
        this.multimedia = multimedia;
    }

    public void setMultimedias(ArrayList<Multimedias> multimedias) {
        this.multimedias = multimedias;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public void setPalavrasChave(List<String> palavrasChave) {
        this.palavrasChave = palavrasChave;
    }

    public void setPalavrasChaveControlo(List<String> palavrasChaveControlo) {
        this.palavrasChaveControlo = palavrasChaveControlo;
    }

    public void setPersonalidade(Personalidade personalidade) {
        this.personalidade = personalidade;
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

    public void setTimelineId(String timelineId) {
        this.timelineId = timelineId;
    }

}
