package pt.iol.maisfutebol.android.ui.auth.events;

/**
 * Event for some error
 */
public abstract class AuthRequestErrorEvent {
}
