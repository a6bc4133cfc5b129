/*
 * Callback interface that receives a list of Classificacao objects through getList.
 */
package pt.iol.iolservice2.android.listeners.maisfutebol;

import java.util.List;

import pt.iol.iolservice2.android.model.maisfutebol.Classificacao;

public interface ClassificacoesListener {
	public void getList(List<Classificacao> classificacoes);
}
