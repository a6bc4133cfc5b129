/*
 * Callback interface that receives a list of Jogo objects through getList.
 */
package pt.iol.iolservice2.android.listeners.maisfutebol;

import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Jogo;

public interface JogosLTListener {
	public void getList(List<Jogo> jogos);
}
