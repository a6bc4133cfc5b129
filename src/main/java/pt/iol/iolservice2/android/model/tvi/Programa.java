/*
 * Describes a programme with a category, genre, age rating, synopsis, text and display flags. Each
 * of the three nested enums carries a Portuguese label that toString returns, so any string
 * conversion shows the label rather than the constant name. Equality follows the ItemBase id.
 */
package pt.iol.iolservice2.android.model.tvi;

import pt.iol.iolservice2.android.model.ItemBase;

public class Programa extends ItemBase {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The labels are display text only; Enum.valueOf still expects the constant name such as
	 * FILME, not the label "Filme".
	 */
	public enum Categoria {
		SERIE_NACIONAL("Série nacional"), SERIE_INTERNACIONAL("Série internacional"), NOVELA_NACIONAL("Novela nacional"),
		NOVELA_INTERNACIONAL("Novela internacional"), FILME("Filme"), CONCURSO("Concurso"), TALK_SHOW("Talk show"),
		MUSICAL("Musical"), RELIGIOSO("Religioso"), NACIONAL_OUTROS("Nacional - outros"), INFORMACAO("Informação"), INFANTIL("Infantil"),
		DESPORTO("Desporto"), OUTROS("Outros"), ENTRETENIMENTO("Entretenimento"), ARTE_CULTURA("Arte e Cultura"),
		ENTREVISTA_DEBATE("Entrevista ou Debate"), TECNOLOGIA("Tecnologia"), DOCUMENTARIO("Documentário");
		
		String label;
		
		/**
		 * A null label is replaced with "Outros", so getLabel never returns null for this enum.
		 */
		private Categoria(String label) {
			if(label == null) {
				this.label = "Outros";
			}
			else 
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
		@Override
		public String toString() {
			return getLabel();
		}
	}
	
	public enum Genero {
		DRAMA("Drama"), COMEDIA("Comédia"), TERROR("Terror"), ROMANCE("Romance"), EROTICO("Erótico"),
		SUSPENSE("Suspense"), AVENTURA("Aventura"), INFANTIL("Infantil"), ENTRETENIMENTO("Entretenimento"),
		ACAO("Ação"), OUTRO("Outro");
		
		String label;
		
		private Genero(String label) {
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
		
		@Override
		public String toString() {
			return getLabel();
		}
	}
	
	public enum ClassificacaoEtaria {
		/**
		 * Labels such as "16AP" differ from constant names such as CLASS_16, so a lookup by label
		 * has to compare getLabel instead of using valueOf.
		 */
		CLASS_TODOS("Todos"), CLASS_10AP("10AP"), CLASS_12AP("12AP"), CLASS_16("16AP"), CLASS_18("18AP");
		
		String label;
		
		private ClassificacaoEtaria(String label) {
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
		
		@Override
		public String toString() {
			return getLabel();
		}
	}

	private Categoria categoria;
	private Genero genero;
	private ClassificacaoEtaria classificacaoEtaria;
	private String sinopse;
	private String texto;
	/**
	 * showNumeroEpisodio starts true while exclusivo, showMultimedias and showLive start false, so
	 * before any setter runs only showNumeroEpisodio reports true.
	 */
	private boolean showNumeroEpisodio = true, exclusivo, showMultimedias, showLive;

	/**
	 * Unlike Emissao and Episodio, the null check is on this object's id: a null id here gives
	 * false even when compared with itself, while a non-null id is compared with the other
	 * object's id, which may be null.
	 */
	@Override
	public boolean equals(Object objPrograma) {
		if(!(objPrograma instanceof Programa) || getId() == null) return false;
		return getId().equals(((Programa) objPrograma).getId());
	}

	public Categoria getCategoria() {
		return categoria;
	}

	public void setCategoria(Categoria categoria) {
		this.categoria = categoria;
	}
	
	public String getSinopse() {
		return sinopse;
	}


	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}
	public Genero getGenero() {
		return genero;
	}

	public void setGenero(Genero genero) {
		this.genero = genero;
	}

	public ClassificacaoEtaria getClassificacaoEtaria() {
		return classificacaoEtaria;
	}

	public void setClassificacaoEtaria(ClassificacaoEtaria classificacaoEtaria) {
		this.classificacaoEtaria = classificacaoEtaria;
	}
	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public boolean showNumeroEpisodio() {
		return showNumeroEpisodio;
	}

	public void setShowNumeroEpisodio(boolean showNumeroEpisodio) {
		this.showNumeroEpisodio = showNumeroEpisodio;
	}

	public boolean isExclusivo() {
		return exclusivo;
	}

	public void setExclusivo(boolean exclusivo) {
		this.exclusivo = exclusivo;
	}

	public boolean showMultimedias() {
		return showMultimedias;
	}

	public void setShowMultimedias(boolean showMultimedias) {
		this.showMultimedias = showMultimedias;
	}

	public boolean showLive() {
		return showLive;
	}

	public void setShowLive(boolean showLive) {
		this.showLive = showLive;
	}
}
