/*
 * Callback interface that receives a list of Episodio objects plus an integer contagem.
 */
package pt.iol.iolservice2.android.listeners.tvi;

import java.util.List;

import pt.iol.iolservice2.android.model.tvi.Episodio;

public interface EpisodiosContarListener {
	public void getList(List<Episodio> episodios, int contagem);
}
