/*
 * Video model on ItemBase that adds a stream URL, a description, a second id, premium, exclusive
 * and full-programme flags, a duration, an image path and optional links to an Episodio, Temporada
 * and Programa. Equality is by id, as in Artigo, and having a cover is judged by the image path
 * instead of the inherited Capa object.
 */
package pt.iol.iolservice2.android.model;

import java.io.Serializable;

import pt.iol.iolservice2.android.model.tvi.Episodio;
import pt.iol.iolservice2.android.model.tvi.Programa;
import pt.iol.iolservice2.android.model.tvi.Temporada;

public class Video extends ItemBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String videoUrl;
	private String texto;
	private String id2;
	private boolean isPremium = false;
	private boolean exclusivo;
	private boolean programaIntegra;
	private String caminhoImagem;
	private Episodio episodio;
	private Temporada temporada;
	private Programa programa;
	private int duracao;

	/**
	 * Compares ids only; a Video is never equal to an Artigo with the same id, because the
	 * instanceof check fails first.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Video))
			return false;
		else
			return ((Video) o).getId().equals(getId());
	}

	public int getDuracao() {
		return duracao;
	}

	public void setDuracao(int duracao) {
		this.duracao = duracao;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getCaminhoImagem() {
		return caminhoImagem;
	}

	public void setCaminhoImagem(String caminhoImagem) {
		this.caminhoImagem = caminhoImagem;
	}

	/**
	 * Overrides the inherited check, so a Video that has a Capa object but no caminhoImagem
	 * reports false, and one with only caminhoImagem reports true.
	 */
	@Override
	public boolean containsCapa() {
		return caminhoImagem != null;
	}

	public Episodio getEpisodio() {
		return episodio;
	}

	public void setEpisodio(Episodio episodio) {
		this.episodio = episodio;
	}

	public Temporada getTemporada() {
		return temporada;
	}

	public void setTemporada(Temporada temporada) {
		this.temporada = temporada;
	}

	public Programa getPrograma() {
		return programa;
	}

	public void setPrograma(Programa programa) {
		this.programa = programa;
	}

	/**
	 * These three checks only test for null; links that are present are not validated against each
	 * other.
	 */
	public boolean containsEpisodio() {
		return episodio != null;
	}

	public boolean containsTemporada() {
		return temporada != null;
	}

	public boolean containsPrograma() {
		return programa != null;
	}

	public boolean isPremium() {
		return isPremium;
	}

	public void setPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}

	public boolean isExclusivo() {
		return exclusivo;
	}

	public void setExclusivo(boolean exclusivo) {
		this.exclusivo = exclusivo;
	}

	public boolean isProgramaIntegra() {
		return programaIntegra;
	}

	public void setProgramaIntegra(boolean programaIntegra) {
		this.programaIntegra = programaIntegra;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	
}
