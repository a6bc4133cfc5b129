// Stand-in for the Google auth token utility: no token service can be had here, so no token is ever issued.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope, Bundle extras) throws IOException {
        throw new IOException("The Google token service is not available");
    }
}
