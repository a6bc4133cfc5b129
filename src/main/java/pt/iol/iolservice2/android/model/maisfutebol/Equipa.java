package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Equipa implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String teamId;
	private String nome;
	private String nomeaux;
	private String nomeCompleto;
	private String tipo;
	private String classe;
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

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public String getNomeaux() { return nomeaux; }
	public void setNomeaux(String nomeaux) { this.nomeaux = nomeaux; }

	public String getNomeCompleto() { return nomeCompleto; }
	public void setNomeCompleto(String nomeCompleto) { this.nomeCompleto = nomeCompleto; }

	public String getTipo() { return tipo; }
	public void setTipo(String tipo) { this.tipo = tipo; }

	public String getClasse() { return classe; }
	public void setClasse(String classe) { this.classe = classe; }

	public String getAnoFundacao() { return anoFundacao; }
	public void setAnoFundacao(String anoFundacao) { this.anoFundacao = anoFundacao; }

	public Estadio getEstadio() { return estadio; }
	public void setEstadio(Estadio estadio) { this.estadio = estadio; }

	public String getMorada() { return morada; }
	public void setMorada(String morada) { this.morada = morada; }

	public String getCodigoPostal() { return codigoPostal; }
	public void setCodigoPostal(String codigoPostal) { this.codigoPostal = codigoPostal; }

	public String getCidade() { return cidade; }
	public void setCidade(String cidade) { this.cidade = cidade; }

	public Pais getPais() { return pais; }
	public void setPais(Pais pais) { this.pais = pais; }

	public String getTelefone() { return telefone; }
	public void setTelefone(String telefone) { this.telefone = telefone; }

	public String getFax() { return fax; }
	public void setFax(String fax) { this.fax = fax; }

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
