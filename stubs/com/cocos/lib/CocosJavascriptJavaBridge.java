/*
 * Stand-in for the Cocos script engine's bridge: no script engine here, each script it is sent
 * is written to the log under this class's name, so a run shows what the game was told.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static final String TAG = "CocosJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
