/*
 * Describes one episode with its synopsis, number, optional Video and links back to its Temporada
 * and Programa; each contains method is just a null test on that link. Equality follows the
 * ItemBase id.
 */
package pt.iol.iolservice2.android.model.tvi;

import pt.iol.iolservice2.android.model.ItemBase;
import pt.iol.iolservice2.android.model.Video;

public class Episodio extends ItemBase {

private static final long serialVersionUID = 1L;
	
private Temporada temporada;
private Programa programa;
private String sinopse;
private Video video;
private int numero;
	
	/**
	 * A null id on the other object returns false at once, before equals runs, so that side cannot
	 * raise a NullPointerException.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(!(obj instanceof Episodio) || ((Episodio) obj).getId() == null) return false;
		return ((Episodio)obj).getId().equals(this.getId());
	}

	public String getSinopse() {
		return sinopse;
	}

	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public Temporada getTemporada() {
		return temporada;
	}

	public void setTemporada(Temporada temporada) {
		this.temporada = temporada;
	}
	public boolean containsTemporada() {
		return this.temporada != null;
	}
	
	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}
	public boolean containsVideo(){
		return video != null;
	}

	public Programa getPrograma() {
		return programa;
	}

	public void setPrograma(Programa programa) {
		this.programa = programa;
	}
	
	public boolean containsPrograma() {
		return programa != null;
	}
}
