/*
 * Callback that receives a single Artigo from a request.
 */
package pt.iol.iolservice2.android.listeners;

import pt.iol.iolservice2.android.model.Artigo;

public interface ArtigoListener {

	public void getArtigo(Artigo artigo);
}
