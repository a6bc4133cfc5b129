/*
 * Carries the outcome of a login request; on success the login fragment copies both flags
 * unchanged into an AuthRefreshProfile.
 */
package pt.iol.maisfutebol.android.ui.auth.events;

public class AuthLoginResponseEvent {

    public boolean success;
    public boolean email;

    public AuthLoginResponseEvent(boolean success, boolean email) {
        this.success = success;
        this.email = email;
    }

    public boolean getEmail(){
        return email;
    }

    public boolean getSuccess() { return success; }

    /**
     * Prints the fields as isSuccess and isEmail, not by their field names.
     */
    @Override
    public String toString() {
        return "AuthLoginResponseEvent{" +
                "isSuccess=" + success +
                ", isEmail=" + email +
                '}';
    }
}
