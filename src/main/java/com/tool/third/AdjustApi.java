/*
 * Wraps the Adjust SDK for the game. Init builds an AdjustConfig from the application context, the
 * stored app token and the sandbox environment, registers a listener that caches each attribution
 * as text, and starts the SDK. onPause and onResume pass lifecycle events on to Adjust, so Init
 * has to run first. trackEvent sends an event by its token, and trackRevenue also attaches an
 * amount parsed from a string.
 */
package com.tool.third;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.x.tp.MyCocosApplication;

public class AdjustApi {
    public static final String TAG = "AdjustApi";

    private static String APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    /**
     * Last attribution reported by the listener, as text. It stays null until the first callback
     * arrives, so getAdjustInfo can return null.
     */
    private static String mAdjustInfo;
    private static String onAdjustAttributionCallback = "onAdjustAttributionCallback";

    // 预先初始化，在Activity的onCreate中就初始化Adjust
    public static void Init() {
        AdjustConfig config = new AdjustConfig(MyCocosApplication.getInstance().getApplicationContext(), APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX);
        config.setLogLevel(LogLevel.SUPRESS);
        config.setUrlStrategy("india");
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                mAdjustInfo = adjustAttribution.toString();
                Log.d(TAG,"onAttributionChanged: "+mAdjustInfo);
            }
        });

        Adjust.onCreate(config);
    }

    public static String getAdjustInfo() {
        Log.d(TAG,"getAdjustInfo: "+mAdjustInfo);
        return mAdjustInfo;
    }

    public static void onPause() {
        Adjust.onPause();
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void trackEvent(String eventStr) {

        Adjust.trackEvent(new AdjustEvent(eventStr));
        Log.d(TAG, eventStr);
    }

    public static void trackRevenue(String eventStr, String moneyStr, String currency) {
        AdjustEvent adjustEvent = new AdjustEvent(eventStr);

        // Double.parseDouble throws on a non-numeric or null string before any event is sent. For
        // example, "0.99" with "USD" records a revenue of 0.99 USD.
        adjustEvent.setRevenue(Double.parseDouble(moneyStr), currency);
        Adjust.trackEvent(adjustEvent);
        Log.d(TAG, "========>>>trackRevenue" + eventStr + moneyStr + currency);

    }
}
