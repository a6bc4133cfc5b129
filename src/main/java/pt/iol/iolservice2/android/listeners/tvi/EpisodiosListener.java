/*
 * Callback interface that receives a list of Episodio objects through getList.
 */
package pt.iol.iolservice2.android.listeners.tvi;

import java.util.List;

import pt.iol.iolservice2.android.model.tvi.Episodio;

public interface EpisodiosListener {
	public void getList(List<Episodio> ultimosEpisodios);
}
