/*
 * A football team as the feed describes it: names, club details, contact data, and its stadium and
 * country as nested serializable objects. Only id, teamId and nome can be read back; the rest is
 * only set. Concatenating a team into text prints its name.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Equipa implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * A second identifier beside id; both are readable, so code that matches teams must compare
	 * the same one on both sides.
	 */
	private String teamId;
	private String nome;
	private String nomeaux;
	private String nomeCompleto;
	private String tipo;
	private String classe;
	/**
	 * Founding year kept as text, so an empty or unusual value from the feed is stored as given.
	 */
	private String anoFundacao;
	private Estadio estadio;
	private String morada;
	private String codigoPostal;
	private String cidade;
	private Pais pais;
	private String telefone;
	private String fax;
	private String email;
	private String url;

	/**
	 * The name, so that texts built by concatenation show the team.
	 */
	@Override
	public String toString() { return nome; }

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getTeamId() { return teamId; }
	public void setTeamId(String teamId) { this.teamId = teamId; }

	/**
	 * nome may be null, and then toString returns null as well, which concatenation shows as
	 * "null".
	 */
	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public void setNomeaux(String nomeaux) { this.nomeaux = nomeaux; }

	public void setNomeCompleto(String nomeCompleto) { this.nomeCompleto = nomeCompleto; }

	public void setTipo(String tipo) { this.tipo = tipo; }

	public void setClasse(String classe) { this.classe = classe; }

	public void setAnoFundacao(String anoFundacao) { this.anoFundacao = anoFundacao; }

	public void setEstadio(Estadio estadio) { this.estadio = estadio; }

	public void setMorada(String morada) { this.morada = morada; }

	public void setCodigoPostal(String codigoPostal) { this.codigoPostal = codigoPostal; }

	public void setCidade(String cidade) { this.cidade = cidade; }

	public void setPais(Pais pais) { this.pais = pais; }

	public void setTelefone(String telefone) { this.telefone = telefone; }

	public void setFax(String fax) { this.fax = fax; }

	public void setEmail(String email) { this.email = email; }

	public void setUrl(String url) { this.url = url; }
}
