/*
 * Stand-in for the Facebook SDK's access token (a sign-in service is not rebuilt): the token,
 * its user id, the granted permissions and when it expires; one of them is current.
 */
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final long expiresAtMillis;

    public AccessToken(String token, String userId, Set<String> permissions, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.expiresAtMillis = expiresAtMillis;
    }

    /** The current token, or null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // This only sets a static field; the Facebook SDK also stores the token and announces the
        // change.
        current = token;
    }

    /** The token string. */
    public String getToken() {
        return token;
    }

    /** The user id. */
    public String getUserId() {
        return userId;
    }

    /** The granted permissions. */
    public Set<String> getPermissions() {
        return permissions;
    }

    /** Whether the token has expired. */
    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
