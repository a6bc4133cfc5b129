/*
 * Keeps the sessions activity lifecycle callbacks given at construction in a public final field.
 * The class implements Firebase's app lifecycle listener interface but overrides none of its
 * methods.
 */
package sessions;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.sessions.SessionsActivityLifecycleCallbacks;

public final class SessionsLifecycleListener implements FirebaseAppLifecycleListener {
    public SessionsLifecycleListener(SessionsActivityLifecycleCallbacks sessionsCallbacks) {
        this.sessionsCallbacks = sessionsCallbacks;
    }

    public final SessionsActivityLifecycleCallbacks sessionsCallbacks;
}
