/*
 * Callback that receives the list of Autor objects from a request.
 */
package pt.iol.iolservice2.android.listeners;

import java.util.List;

import pt.iol.iolservice2.android.model.Autor;

public interface AutorListener {

	public void getList(List<Autor> autores);
}
