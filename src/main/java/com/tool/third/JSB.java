/*
 * Evaluates JavaScript strings in the Cocos engine, posting each one to the game thread so callers
 * on any thread can use it.
 */
package com.tool.third;

import android.app.Activity;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

public class JSB {
    private static final String TAG = "JSB";
    /**
     * Activity that the helpers use to start intents; MyCocosActivity sets it in onCreate.
     */
    public static Activity mActivity;

    public static void evalString(final String script) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
