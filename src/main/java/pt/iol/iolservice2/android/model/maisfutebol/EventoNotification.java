/*
 * Wraps a change to an Evento as a DELETE, EDIT or CREATE action with a time value;
 * getObjectoAfetado/setObjetoAfetado and getEvento/setEvento read and write the same field.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

public class EventoNotification {

	private String id;
	public enum Tipo { DELETE, EDIT, CREATE }

	private Tipo tipo;
	private long data;
	private Evento objetoAfetado;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Tipo getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		// Unrecognised codes fall back to CREATE, and a null argument throws NullPointerException
		// because a switch on a String dereferences it.
		switch(tipo)
		{
		case "DELETE":
			this.tipo = Tipo.DELETE;
			break;
		case "EDIT":
			this.tipo = Tipo.EDIT;
			break;
		case "CREATE":
			this.tipo = Tipo.CREATE;
			break;
		default:
			this.tipo = Tipo.CREATE;
		}

	}

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	public Evento getObjectoAfetado() {
		return objetoAfetado;
	}
	
	public void setObjetoAfetado(Evento objetoAfetado) {
		this.objetoAfetado = objetoAfetado;
	}
	
	public Evento getEvento() {
		return objetoAfetado;
	}
	
	public void setEvento(Evento objetoAfetado) {
		this.objetoAfetado = objetoAfetado;
	}


}
