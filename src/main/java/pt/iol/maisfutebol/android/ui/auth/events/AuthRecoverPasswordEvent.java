/*
 * Carries a password-recovery result; the login fragment picks success or error text from it.
 */
package pt.iol.maisfutebol.android.ui.auth.events;

public class AuthRecoverPasswordEvent {

    public boolean success;

    public AuthRecoverPasswordEvent(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() { return success; }
}
