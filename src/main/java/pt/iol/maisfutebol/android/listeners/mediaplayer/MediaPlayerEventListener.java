/*
 * Callbacks for three player moments: pre-ad, ad start and start.
 */
package pt.iol.maisfutebol.android.listeners.mediaplayer;

public interface MediaPlayerEventListener {

    void onStartAd();

    void onPreAd();

    void onStart();
}
