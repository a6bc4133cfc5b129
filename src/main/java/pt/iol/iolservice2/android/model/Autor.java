/*
 * Author item on top of ItemBase: the name can be read back, while the email is only ever set.
 */
package pt.iol.iolservice2.android.model;

public class Autor extends ItemBase {

	private static final long serialVersionUID = 1L;

	private String nome;
	private String email;

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	public void setEmail(String email) { this.email = email; }
}
