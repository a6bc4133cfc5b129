/*
 * Item on top of ItemBase that adds a number, which is only ever set here.
 */
package pt.iol.iolservice2.android.model.tvi;

import pt.iol.iolservice2.android.model.ItemBase;

public class Temporada extends ItemBase {

	private static final long serialVersionUID = 1L;

	private int numero;

	public void setNumero(int numero) { this.numero = numero; }
}
