/*
 * Stand-in for the Facebook SDK's login result (a sign-in service is not rebuilt).
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    /**
     * Holds only the token, unlike the SDK's result, which also lists granted and denied
     * permissions.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The access token signed in with. */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
