/*
 * Callback that receives one Galeria from its request.
 */
package pt.iol.iolservice2.android.listeners;

import pt.iol.iolservice2.android.model.Galeria;

public interface GaleriaListener {

	public void getGaleria(Galeria galeria);
}
