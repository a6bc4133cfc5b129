/*
 * A group within a phase, with its own id, the feed's groupId, a name and the winning team kept as
 * text rather than as an Equipa. Only id is read back.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Grupo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String groupId;
	private String nome;
	private String equipaVencedora;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public void setGroupId(String groupId) { this.groupId = groupId; }

	public void setNome(String nome) { this.nome = nome; }

	public void setEquipaVencedora(String equipaVencedora) { this.equipaVencedora = equipaVencedora; }
}
