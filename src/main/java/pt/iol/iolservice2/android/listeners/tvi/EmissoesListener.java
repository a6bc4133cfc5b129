/*
 * Callback interface that receives a list of Emissao objects through getList.
 */
package pt.iol.iolservice2.android.listeners.tvi;

import java.util.List;

import pt.iol.iolservice2.android.model.tvi.Emissao;

public interface EmissoesListener {
	public void getList(List<Emissao> emissoes);
}
