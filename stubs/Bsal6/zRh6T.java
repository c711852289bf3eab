/*
 * Stand-in for the sign-in SDK's app events logger (the Facebook SDK is not served here): each
 * event is written to the log with its name and value; nothing is sent.
 */
package Bsal6;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class zRh6T {
    public static final String TAG = "AppEvents";

    private zRh6T() {
    }

    /** A logger for the given context. */
    public static zRh6T U3O(Context context) {
        return new zRh6T();
    }

    /** Marks the app as active. */
    public static void kAwJ5(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    /** Logs an event by name. */
    public void E9V(String eventName) {
        Log.d(TAG, eventName);
    }

    /** Logs an event with a value. */
    public void bXz(String eventName, double value) {
        Log.d(TAG, eventName + " " + value);
    }
}
