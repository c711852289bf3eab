/*
 * Stand-in for the sign-in SDK's access token (the Facebook SDK is not served here): the token,
 * its user id, the granted permissions and when it expires; one of them is current.
 */
package Ydiqvy;

import java.util.Set;

public class M5m7rbAt {
    private static M5m7rbAt current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final long expiresAtMillis;

    public M5m7rbAt(String token, String userId, Set<String> permissions, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
        this.expiresAtMillis = expiresAtMillis;
    }

    /** The current token, or null when signed out. */
    public static M5m7rbAt bXz() {
        return current;
    }

    public static void setCurrent(M5m7rbAt token) {
        current = token;
    }

    /** The token string. */
    public String a() {
        return token;
    }

    /** The user id. */
    public String a1bt() {
        return userId;
    }

    /** The granted permissions. */
    public Set<String> nFa5ES() {
        return permissions;
    }

    /** Whether the token has expired. */
    public boolean X() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
