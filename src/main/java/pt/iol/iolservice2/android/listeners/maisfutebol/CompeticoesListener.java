/*
 * Callback interface that receives a list of Competicao objects through getList.
 */
package pt.iol.iolservice2.android.listeners.maisfutebol;

import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Competicao;

public interface CompeticoesListener {
	public void getList(List<Competicao> competicoes);
}
