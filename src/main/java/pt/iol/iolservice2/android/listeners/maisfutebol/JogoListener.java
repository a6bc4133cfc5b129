/*
 * Callback interface that receives a single Jogo object through getJogo.
 */
package pt.iol.iolservice2.android.listeners.maisfutebol;

import pt.iol.iolservice2.android.model.maisfutebol.Jogo;

public interface JogoListener {
	public void getJogo(Jogo jogo);
}
