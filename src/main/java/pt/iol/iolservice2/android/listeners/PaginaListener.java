/*
 * Callback that receives one Pagina from its request.
 */
package pt.iol.iolservice2.android.listeners;

import pt.iol.iolservice2.android.model.Pagina;

public interface PaginaListener {
	
	public void getPagina(Pagina pagina);

}
