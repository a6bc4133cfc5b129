/*
 * Takes one player event listener, clears events and sets the pre-roll flag.
 */
package pt.iol.maisfutebol.android.listeners.mediaplayer;

public interface MediaPlayerEventProvider {
    void setEventListener(MediaPlayerEventListener mediaPlayerEventListener);

    void clearEvents();

    void setPreRole(boolean preRole);
}
