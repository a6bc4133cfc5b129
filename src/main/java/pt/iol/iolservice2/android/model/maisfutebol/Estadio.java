/*
 * A stadium record with its names, history, capacity, address, contacts and map position, and its
 * country as a nested Pais. Only nome is read back; every other member is only set, so the object
 * mostly carries feed data through serialization.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Estadio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nome;
	private String nomesAnteriores;
	private String anoFundado;
	private String arquitecto;
	/**
	 * Capacity is text, not a number, so it is stored as sent and any arithmetic on it would need
	 * parsing first.
	 */
	private String capacidade;
	private String descricao;
	private String morada;
	private String cidade;
	private Pais pais;
	private String telefone;
	private String fax;
	private String email;
	private String url;
	/**
	 * Latitude pairs with geocodeLong; both stay as strings, and nothing here parses them or
	 * checks their range.
	 */
	private String geocodeLat;
	private String geocodeLong;
	/**
	 * An identifier separate from id; both are only set.
	 */
	private String venueId;

	public void setId(String id) { this.id = id; }

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public void setNomesAnteriores(String nomesAnteriores) { this.nomesAnteriores = nomesAnteriores; }

	public void setAnoFundado(String anoFundado) { this.anoFundado = anoFundado; }

	public void setArquitecto(String arquitecto) { this.arquitecto = arquitecto; }

	public void setCapacidade(String capacidade) { this.capacidade = capacidade; }

	public void setDescricao(String descricao) { this.descricao = descricao; }

	public void setMorada(String morada) { this.morada = morada; }

	public void setCidade(String cidade) { this.cidade = cidade; }

	public void setPais(Pais pais) { this.pais = pais; }

	public void setTelefone(String telefone) { this.telefone = telefone; }

	public void setFax(String fax) { this.fax = fax; }

	public void setEmail(String email) { this.email = email; }

	public void setUrl(String url) { this.url = url; }

	public void setGeocodeLat(String geocodeLat) { this.geocodeLat = geocodeLat; }

	public void setGeocodeLong(String geocodeLong) { this.geocodeLong = geocodeLong; }

	public void setVenueId(String venueId) { this.venueId = venueId; }
}
