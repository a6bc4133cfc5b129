/*
 * Carries an email that the login fragment validates before it requests password recovery.
 */
package pt.iol.maisfutebol.android.ui.auth.events;

public class AuthRecoverPasswordPositiveEvent {

    public final String email;

    public AuthRecoverPasswordPositiveEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
