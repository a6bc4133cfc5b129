/*
 * Callback for app-state requests, with separate methods for failure and for the received
 * AppControl.
 */
package pt.iol.iolservice2.android.listeners;

import pt.iol.iolservice2.android.model.AppControl;

public interface AppControlListener {
	
	public void onReceiveError();
	public void onReceiveAppState(AppControl appControl);

}
