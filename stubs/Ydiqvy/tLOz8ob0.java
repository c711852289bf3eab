/*
 * Stand-in for the sign-in SDK's result callback (the Facebook SDK is not served here).
 */
package Ydiqvy;

public interface tLOz8ob0 {
    void onSuccess(Object result);

    void onCancel();

    void onError(c8Ai1P error);
}
