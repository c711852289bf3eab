/*
 * Stand-in for the sign-in SDK's error (the Facebook SDK is not served here).
 */
package Ydiqvy;

public class c8Ai1P extends RuntimeException {
    public c8Ai1P(String message) {
        super(message);
    }

    /** The error message. */
    public String E9V() {
        return getMessage();
    }
}
