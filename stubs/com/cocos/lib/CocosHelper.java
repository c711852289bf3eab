/*
 * Stand-in for the Cocos engine's helper: the game thread is the main looper here.
 */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    private static final Handler gameThread = new Handler(Looper.getMainLooper());

    /** Posts the runnable to the game thread; it never runs inline. */
    public static void runOnGameThread(Runnable runnable) {
        gameThread.post(runnable);
    }
}
