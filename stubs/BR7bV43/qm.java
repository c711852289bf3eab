/*
 * Stand-in for the sign-in SDK's login result (the Facebook SDK is not served here).
 */
package BR7bV43;

import Ydiqvy.M5m7rbAt;

public class qm {
    private final M5m7rbAt accessToken;

    public qm(M5m7rbAt accessToken) {
        this.accessToken = accessToken;
    }

    /** The access token signed in with. */
    public M5m7rbAt kAwJ5() {
        return accessToken;
    }
}
