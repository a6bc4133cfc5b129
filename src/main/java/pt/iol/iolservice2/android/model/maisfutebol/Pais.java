/*
 * A country record with its name, area, country code, flag reference and an older id kept beside
 * the current one; every member is only set, never read back here.
 */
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

	public void setId(String id) { this.id = id; }

	public void setNome(String nome) { this.nome = nome; }

	public void setAreaId(String areaId) { this.areaId = areaId; }

	public void setCodigoPais(String codigoPais) { this.codigoPais = codigoPais; }

	public void setBandeira(String bandeira) { this.bandeira = bandeira; }

	public void setOldId(String oldId) { this.oldId = oldId; }
}
