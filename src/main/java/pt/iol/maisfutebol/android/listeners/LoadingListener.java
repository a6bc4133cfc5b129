/*
 * Callback that reports loading progress: title, message, current location and percentage.
 */
package pt.iol.maisfutebol.android.listeners;

public interface LoadingListener {
    void loading(String title, String message, String currentLocation, int currentPercentagem);
}
