/*
 * Carries one screen string, set at construction and still publicly writable.
 */
package pt.iol.maisfutebol.android.events;

public class LiveGameScreenEvent
{
    public String screen;

    public LiveGameScreenEvent(String screen)
    {
        this.screen = screen;
    }

    public String getScreen()
    {
        return screen;
    }
}
