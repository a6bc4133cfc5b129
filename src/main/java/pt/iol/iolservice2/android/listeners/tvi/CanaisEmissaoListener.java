/*
 * Callback interface that receives a list of CanalEmissao objects through getList.
 */
package pt.iol.iolservice2.android.listeners.tvi;

import java.util.List;

import pt.iol.iolservice2.android.model.tvi.CanalEmissao;

public interface CanaisEmissaoListener {
	public void getList(List<CanalEmissao> canais);
}
