/*
 * Callback that receives a list of Artigo objects from a request.
 */
package pt.iol.iolservice2.android.listeners;

import java.util.List;

import pt.iol.iolservice2.android.model.Artigo;

public interface ArtigosListener {

	public void getList(List<Artigo> artigos);
}
