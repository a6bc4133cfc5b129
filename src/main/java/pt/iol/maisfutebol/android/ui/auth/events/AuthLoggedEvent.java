package pt.iol.maisfutebol.android.ui.auth.events;

/**
 * Placeholder for an event
 */
public class AuthLoggedEvent {
}
