/*
 * Abstract and empty, so only subclasses can be instantiated and carried.
 */
package pt.iol.maisfutebol.android.events;

public abstract class UpdateSettingsEvent
{
}
