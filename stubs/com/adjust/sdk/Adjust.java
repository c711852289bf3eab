/*
 * Stand-in for the Adjust SDK (not served here; an ad attribution service is not rebuilt). It
 * keeps the config, reports an attribution with no ad network (an organic install) to the
 * listener when the first session starts, and logs each event with its token, revenue and
 * currency. Nothing is sent anywhere.
 */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Adjust {
    public static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static boolean sessionStarted;

    public static void onCreate(AdjustConfig adjustConfig) {
        // Each call replaces the config and starts over, whereas the Adjust SDK ignores any
        // onCreate after the first.
        config = adjustConfig;
        sessionStarted = false;
        Log.d(TAG, "onCreate " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        if (config == null || sessionStarted) {
            return;
        }
        sessionStarted = true;
        final OnAttributionChangedListener listener = config.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AdjustAttribution attribution = new AdjustAttribution();
                    attribution.trackerName = "Organic";
                    attribution.network = "Organic";
                    listener.onAttributionChanged(attribution);
                }
            });
        }
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event.eventToken
                + (event.revenue != null ? " " + event.revenue + " " + event.currency : ""));
    }
}
