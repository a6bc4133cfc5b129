/*
 * Fieldless class, so an instance carries no data beyond its type.
 */
package pt.iol.maisfutebol.android.events;

public class InterstitialCounterIncremented
{

}
