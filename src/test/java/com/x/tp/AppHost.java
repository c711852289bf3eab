/*
 * Base for the Robolectric tests. start builds the activity for an intent, and settle waits for
 * its startup threads; the built activity is kept in the activity field. Game output is observed
 * through Android's log: scripts reads what the Cocos bridge logged under its tag, while logs and
 * logged read any other tag. settle and scripts idle the main looper first, so work posted there
 * has run before anything is read.
 */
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
    /**
     * Set by start, and null in tests that never call it.
     */
    protected ActivityController<MyCocosActivity> controller;
    protected MyCocosActivity activity;

    protected static Intent launchIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Asks the package manager, so the activity is the one the manifest marks for the
        // launcher.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    }

    /** Creates, starts and resumes the activity for the intent, then waits for its background start. */
    protected MyCocosActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume before any background wait.
        controller = Robolectric.buildActivity(MyCocosActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Waits for the activity's background threads, then runs what they posted to the game thread. */
    protected static void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads whose class is nested in MyCocosActivity, named with its class name and
            // "$", are joined.
            if (thread.getClass().getName().startsWith(MyCocosActivity.class.getName() + "$")) {
                try {
                    // Each thread gets at most 10 seconds; one still running after that is left
                    // running and settle carries on.
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // Robolectric's main looper runs posted work only when idled, so this delivers what those
        // threads posted.
        shadowOf(getMainLooper()).idle();
    }

    /** Every script the engine was sent so far, in order. */
    protected static List<String> scripts() {
        shadowOf(getMainLooper()).idle();
        // The bridge logs each script it evaluates under its TAG, so this log records what the
        // game was sent.
        return logs(CocosJavascriptJavaBridge.TAG);
    }

    /** Every message logged under the tag so far, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Whether a message that starts with the prefix was logged under the tag. */
    protected static boolean logged(String tag, String prefix) {
        for (String message : logs(tag)) {
            if (message.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
