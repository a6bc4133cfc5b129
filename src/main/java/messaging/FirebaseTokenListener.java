/*
 * Keeps the FirebaseMessaging instance given at construction in a public final field and accepts
 * new-token callbacks, whose body does nothing with the token.
 */
package messaging;

import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.messaging.FirebaseMessaging;

public final class FirebaseTokenListener implements FirebaseInstanceIdInternal.NewTokenListener {
    public FirebaseTokenListener(FirebaseMessaging firebaseMessaging) {
        this.firebaseMessaging = firebaseMessaging;
    }

    public final FirebaseMessaging firebaseMessaging;

    @Override
    public void onNewToken(String token) {
    }
}
