/*
 * Mutable bean for an episode item that can link to a Temporada, a Programa and a Video, and any
 * of those links may be null. The contains methods let callers test each link before they
 * dereference it. Equality depends only on the id inherited from ItemBase.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline.tvi;

import pt.iol.maisfutebol.android.network.models.responses.timeline.ItemBase;
import pt.iol.maisfutebol.android.network.models.responses.timeline.Video;

public class Episodio extends ItemBase{

    private static final long serialVersionUID = 1L;
    
    private int numero;
    private String sinopse;
    private Temporada temporada;
    private Programa programa;
    private Video video;
    
    /**
     * Same as programa != null. containsTemporada and containsVideo follow the same pattern for
     * their own fields.
     */
    public boolean containsPrograma(){
        if(programa != null)
            return true;
        else 
            return false;
    }
    public boolean containsTemporada(){
        if(temporada != null)
            return true;
        else 
            return false;
    }
    public boolean containsVideo(){
        if(video != null)
            return true;
        else 
            return false;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof Episodio){
            Episodio ep = (Episodio) o;
            // The null check is on the argument's id, so an argument with a null id is never
            // equal, even to an Episodio whose own id is also null. A null id on this side with a
            // non-null argument id gives false under the equals contract.
            if(ep.getId() != null)
                return ep.getId().equals(this.getId());
        }
        
        return false;
    }
    public int getNumero() {
        return numero;
    }
    public Programa getPrograma() {
        return programa;
    }
    public String getSinopse() {
        return sinopse;
    }
    public Temporada getTemporada() {
        return temporada;
    }
    public Video getVideo() {
        return video;
    }
    public void setNumero(int numero) {
        this.numero = numero;
    }
    public void setPrograma(Programa programa) {
        this.programa = programa;
    }
    public void setSinopse(String sinopse) {
        this.sinopse = sinopse;
    }
    
    public void setTemporada(Temporada temporada) {
        this.temporada = temporada;
    }
    public void setVideo(Video video) {
        this.video = video;
    }
 
}
