package pt.iol.iolservice2.android.listeners.tvi;

import pt.iol.iolservice2.android.model.tvi.Programa;

/**
 * Callback interface that receives a single Programa object through getPrograma.
 */
public interface ProgramaListener {
	public void getPrograma(Programa programa);
}
