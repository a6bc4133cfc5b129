package pt.iol.iolservice2.android.listeners.tvi;

import java.util.List;

import pt.iol.iolservice2.android.model.tvi.Programa;

/**
 * Callback interface that receives a list of Programa objects plus an integer contagem.
 */
public interface ProgramasContarListener {
	public void getList(List<Programa> programas, int contagem);
}
