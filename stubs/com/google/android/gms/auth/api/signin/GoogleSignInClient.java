// Stand-in for the Google Sign-In client: it opens no sign-in service and holds no signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** The sign-in screen's component; nothing in this build answers it, so the caller gets a cancelled result. */
    private static final String SIGN_IN_ACTIVITY = "com.google.android.gms.auth.api.signin.SignInActivity";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent().setClassName(context, SIGN_IN_ACTIVITY);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
