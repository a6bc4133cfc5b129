package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Pais implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nome;
	private String areaId;
	private String codigoPais;
	private String bandeira;
	private String oldId;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public String getAreaId() { return areaId; }
	public void setAreaId(String areaId) { this.areaId = areaId; }

	public String getCodigoPais() { return codigoPais; }
	public void setCodigoPais(String codigoPais) { this.codigoPais = codigoPais; }

	public String getBandeira() { return bandeira; }
	public void setBandeira(String bandeira) { this.bandeira = bandeira; }

	public String getOldId() { return oldId; }
	public void setOldId(String oldId) { this.oldId = oldId; }
}
