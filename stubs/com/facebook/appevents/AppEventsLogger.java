/*
 * Stand-in for the Facebook SDK's app events logger (a sign-in service is not rebuilt): each
 * event is written to the log with its name and value; nothing is sent.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static final String TAG = "AppEvents";

    private AppEventsLogger() {
    }

    /** A logger for the given context. */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Marks the app as active. */
    public static void activateApp(Application application) {
        Log.d(TAG, "activateApp " + application.getPackageName());
    }

    /** Logs an event by name. */
    public void logEvent(String eventName) {
        // Only writes the event to the log, unlike the SDK, whose logger queues events and sends
        // them to Facebook.
        Log.d(TAG, eventName);
    }

    /** Logs an event with a value. */
    public void logEvent(String eventName, double value) {
        Log.d(TAG, eventName + " " + value);
    }
}
