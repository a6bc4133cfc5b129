/*
 * Holds a serializable competition record of string identifiers and labels, a Pais, a flag for
 * showing the classification and two page counters, all read and written through plain accessors.
 * Two instances are equal only when the argument's id is non-null and matches this one's id.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Competicao implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String nome;

	private String classe;

	private String competitionId;

	private String clubeOuSelecao;

	private Pais pais;

	private String formato;

	private boolean showClassificacao;

	private int paginaTop;

	private int paginaBottom;

	private String imagemId;

	/**
	 * The no-argument constructor starts both page counters at 1, while the two-argument
	 * constructor below leaves them at the int default of 0.
	 */
	public Competicao() {
		super();
		this.paginaBottom = 1;
		this.paginaTop = 1;
	}

	public Competicao(String id, String nome) {
		setId(id);
		setNome(nome);
	}

	@Override
	public boolean equals(Object object) {
		// Because && binds tighter than ?:, a non-Competicao argument or one whose id is null
		// gives false before getId() on it is dereferenced; a null id on this side simply compares
		// unequal.
		return object instanceof Competicao && ((Competicao) object).getId() != null ? ((Competicao) object).getId().equals(getId()) : false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClasse() {
		return classe;
	}

	public void setClasse(String classe) {
		this.classe = classe;
	}

	public String getClubeOuSelecao() {
		return clubeOuSelecao;
	}

	public void setClubeOuSelecao(String clubeOuSelecao) {
		this.clubeOuSelecao = clubeOuSelecao;
	}

	public String getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Pais getPais() {
		return pais;
	}

	public void setPais(Pais pais) {
		this.pais = pais;
	}

	public boolean isShowClassificacao() {
		return showClassificacao;
	}

	public void setShowClassificacao(boolean showClassificacao) {
		this.showClassificacao = showClassificacao;
	}

	public int getPaginaTop() {
		return paginaTop;
	}

	public void setPaginaTop(int paginaTop) {
		this.paginaTop = paginaTop;
	}

	public int getPaginaBottom() {
		return paginaBottom;
	}

	public void setPaginaBottom(int paginaBottom) {
		this.paginaBottom = paginaBottom;
	}

	public String getImagemId() {
		return imagemId;
	}

	public void setImagemId(String imagemId) {
		this.imagemId = imagemId;
	}

}
