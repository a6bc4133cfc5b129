/*
 * Carries success and email flags. When the login fragment posts one, it copies both from an
 * AuthLoginResponseEvent whose success was true, so success is then always true.
 */
package pt.iol.maisfutebol.android.ui.auth.events;

public class AuthRefreshProfile {

    public boolean success;
    public boolean email;

    public AuthRefreshProfile(boolean success, boolean email) {
        this.success = success;
        this.email = email;
    }

    public boolean getEmail(){
        return email;
    }

    public boolean getSuccess() { return success; }

    @Override
    public String toString() {
        return "AuthRefreshProfile{" +
                "isSuccess=" + success +
                ", isEmail=" + email +
                '}';
    }
}
