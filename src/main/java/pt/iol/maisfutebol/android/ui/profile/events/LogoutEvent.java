/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package pt.iol.maisfutebol.android.ui.profile.events;

public class LogoutEvent {
}
