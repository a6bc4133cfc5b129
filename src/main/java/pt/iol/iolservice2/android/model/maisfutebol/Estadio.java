package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Estadio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nome;
	private String nomesAnteriores;
	private String anoFundado;
	private String arquitecto;
	private String capacidade;
	private String descricao;
	private String morada;
	private String cidade;
	private Pais pais;
	private String telefone;
	private String fax;
	private String email;
	private String url;
	private String geocodeLat;
	private String geocodeLong;
	private String venueId;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public String getNomesAnteriores() { return nomesAnteriores; }
	public void setNomesAnteriores(String nomesAnteriores) { this.nomesAnteriores = nomesAnteriores; }

	public String getAnoFundado() { return anoFundado; }
	public void setAnoFundado(String anoFundado) { this.anoFundado = anoFundado; }

	public String getArquitecto() { return arquitecto; }
	public void setArquitecto(String arquitecto) { this.arquitecto = arquitecto; }

	public String getCapacidade() { return capacidade; }
	public void setCapacidade(String capacidade) { this.capacidade = capacidade; }

	public String getDescricao() { return descricao; }
	public void setDescricao(String descricao) { this.descricao = descricao; }

	public String getMorada() { return morada; }
	public void setMorada(String morada) { this.morada = morada; }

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

	public String getGeocodeLat() { return geocodeLat; }
	public void setGeocodeLat(String geocodeLat) { this.geocodeLat = geocodeLat; }

	public String getGeocodeLong() { return geocodeLong; }
	public void setGeocodeLong(String geocodeLong) { this.geocodeLong = geocodeLong; }

	public String getVenueId() { return venueId; }
	public void setVenueId(String venueId) { this.venueId = venueId; }
}
