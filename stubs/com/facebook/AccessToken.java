// Stand-in for the Facebook access token: no Facebook sign-in can be had here, so there is no current token.
package com.facebook;

import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, Set<String> declinedPermissions) {
        this.token = token;
        this.declinedPermissions = declinedPermissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
