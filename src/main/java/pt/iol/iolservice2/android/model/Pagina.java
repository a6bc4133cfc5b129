/*
 * Page model built as a tree. A Pagina holds a list of Painel panels, and each panel holds a list
 * of Destaque highlights. A highlight may point to a Programa, a Video or an Artigo, and its
 * tipoLink string says whether it is an article link or a game link. Both list owners start with
 * empty ArrayLists, so their getters return non-null lists until a setter replaces them.
 */
package pt.iol.iolservice2.android.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pt.iol.iolservice2.android.model.tvi.Programa;

public class Pagina extends ItemBase {

	private static final long serialVersionUID = 1L;
	private List<Painel> paineis;

	public Pagina() {
		paineis = new ArrayList<Painel>();
	}

	public List<Painel> getPaineis() {
		return paineis;
	}

	public void setPaineis(List<Painel> paineis) {
		this.paineis = paineis;
	}

	/**
	 * Highlight entry; isArtigo and isJogo depend only on tipoLink, not on whether the artigo
	 * field is filled.
	 */
	public static class Destaque extends ItemBase {

		private static final long serialVersionUID = 1L;
		private static final String ARTIGO = "ARTIGO";
		private static final String JOGO = "JOGO";
		private Programa programa;
		private Video video;
		private Artigo artigo;
		private String texto;
		private String anteTitulo;
		private String tipoLink;

		public String getAnteTitulo() {
			return anteTitulo;
		}

		public void setAnteTitulo(String anteTitulo) {
			this.anteTitulo = anteTitulo;
		}

		public Programa getPrograma() {
			return programa;
		}

		public void setPrograma(Programa programa) {
			this.programa = programa;
		}

		public Video getVideo() {
			return video;
		}

		public void setVideo(Video video) {
			this.video = video;
		}

		public boolean containsPrograma() {
			return programa != null;
		}

		public boolean containsVideo() {
			return video != null;
		}

		public void setTexto(String texto) {
			this.texto = texto;
		}

		public String getTexto() {
			return texto;
		}

		public Artigo getArtigo() {
			return artigo;
		}

		public void setArtigo(Artigo artigo) {
			this.artigo = artigo;
		}

		/**
		 * Case-insensitive, so "artigo" and "ARTIGO" both match; a null tipoLink gives false
		 * instead of throwing.
		 */
		public boolean isArtigo() {
			return tipoLink != null && tipoLink.equalsIgnoreCase(ARTIGO);
		}

		public boolean isJogo() {
			return tipoLink != null && tipoLink.equalsIgnoreCase(JOGO);
		}

		public void setTipoLink(String tipoLink) {
			this.tipoLink = tipoLink;
		}

	}

	/**
	 * Panel that owns an ordered list of highlights and takes its id from the clock at creation.
	 */
	public static class Painel extends ItemBase {

		private static final long serialVersionUID = 1L;
		private List<Destaque> destaques;

		/**
		 * The id is the current time in milliseconds as a decimal string, so two panels built
		 * within the same millisecond get the same id.
		 */
		public Painel() {
			super.setId("" + (new Date()).getTime());
			setDestaques(new ArrayList<Destaque>());
		}

		/**
		 * Calls this() first so the id and empty list exist before the title is set from nome.
		 */
		public Painel(String nome) {
			this();
			setTitulo(nome);
		}

		public List<Destaque> getDestaques() {
			return destaques;
		}

		/**
		 * Declared final because the constructor calls it; subclasses cannot override it and
		 * change what the constructor does.
		 */
		public final void setDestaques(List<Destaque> destaques) {
			this.destaques = destaques;
		}

	}
}
