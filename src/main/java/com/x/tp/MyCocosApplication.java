/*
 * Application subclass that publishes itself through a static instance set in onCreate. It holds
 * process-wide state: the current MyCocosActivity and a pending scheme URI, which the activity
 * stores and later consumes. getCachePath picks the external cache when usable, otherwise the
 * internal one.
 */
package com.x.tp;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class MyCocosApplication extends Application {
    /**
     * Null until onCreate runs, and getInstance returns it without a check.
     */
    private static MyCocosApplication instance;

    public static MyCocosApplication getInstance() {
        return instance;
    }

    public String getCachePath() {
        // The external cache is used when mounted or built in and available; otherwise internal
        // cache.
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) &&
                getApplicationContext().getExternalCacheDir() != null) {
            return getApplicationContext().getExternalCacheDir().getPath();
        } else {
            return getApplicationContext().getCacheDir().getPath();
        }
    }

    /**
     * Static and shared by every caller; MyCocosActivity sets it from incoming intents and clears
     * it in onResume.
     */
    private static Uri schemeUri;

    public Uri getSchemeUri() {
        return schemeUri;
    }

    public MyCocosActivity getActivity() {
        return activity;
    }

    public static MyCocosActivity activity;

    @Override
    public void onCreate() {
        Log.d("MyCocosApplication", "onCreate");
        instance = this;
        super.onCreate();
    }

    public void setSchemeUri(Uri schemeUri) {
        this.schemeUri = schemeUri;
    }
}
