/*
 * Stand-in for the Cocos SDK wrapper: no SDK services behind it; it logs each call the activity
 * hands it, under this class's name.
 */
package com.cocos.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class SDKWrapper {
    public static final String TAG = "SDKWrapper";
    private static final SDKWrapper instance = new SDKWrapper();

    public static SDKWrapper shared() {
        return instance;
    }

    private void log(String call) {
        Log.d(TAG, call);
    }

    public void init(Context context) { log("init"); }
    /**
     * Only the request code reaches the log, and the result code and intent are dropped, whereas
     * the Cocos wrapper passes all three on to each of its SDK services.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { log("onActivityResult " + requestCode); }
    public void onSaveInstanceState(Bundle outState) { log("onSaveInstanceState"); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { log("onRestoreInstanceState"); }
    public void onConfigurationChanged(Configuration newConfig) { log("onConfigurationChanged"); }
    public void onBackPressed() { log("onBackPressed"); }
    public void onLowMemory() { log("onLowMemory"); }
    public void onNewIntent(Intent intent) { log("onNewIntent"); }
    public void onRestart() { log("onRestart"); }
    public void onStart() { log("onStart"); }
    public void onStop() { log("onStop"); }
    public void onPause() { log("onPause"); }
    public void onResume() { log("onResume"); }
    public void onDestroy() { log("onDestroy"); }
}
