/*
 * Callback that receives the list of Pagina.Destaque entries from a request.
 */
package pt.iol.iolservice2.android.listeners;

import java.util.List;

import pt.iol.iolservice2.android.model.Pagina;

public interface DestaquesListener {
	
	public void getDestaques(List<Pagina.Destaque> destaques);

}
