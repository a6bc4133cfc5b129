/*
 * Callback interface that receives one canal string through getHoraCanal.
 */
package pt.iol.iolservice2.android.listeners.tvi;

public interface HoraCanalListener {
	public void getHoraCanal(String canal);
}
