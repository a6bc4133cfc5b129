/*
 * Callback interface that receives a list of Evento objects through getList.
 */
package pt.iol.iolservice2.android.listeners.maisfutebol;

import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Evento;

public interface EventosListener {
	public void getList(List<Evento> eventos);
}
