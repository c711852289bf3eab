package com.x.tp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, from the manifest, and reads what the game's scripts were sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected ActivityController<MyCocosActivity> controller;
    protected MyCocosActivity activity;

    protected static Intent launchIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** Creates, starts and resumes the activity for the intent, then waits for its background start. */
    protected MyCocosActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MyCocosActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Waits for the activity's background threads, then runs what they posted to the game thread. */
    protected static void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MyCocosActivity.class.getName() + "$")) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Every script the engine was sent so far, in order. */
    protected static List<String> scripts() {
        shadowOf(getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Whether a message that starts with the prefix was logged under the tag. */
    protected static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
