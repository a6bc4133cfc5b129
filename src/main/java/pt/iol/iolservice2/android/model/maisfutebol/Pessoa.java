/*
 * A person taking part in a match, by full name and its parts. toString gives the full name, so a
 * person without one concatenates as "null".
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Pessoa implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nome;
	private String primeiroNome;
	private String apelido;

	@Override
	public String toString() { return nome; }

	public void setId(String id) { this.id = id; }

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public void setPrimeiroNome(String primeiroNome) { this.primeiroNome = primeiroNome; }

	public void setApelido(String apelido) { this.apelido = apelido; }
}
