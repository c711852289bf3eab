/*
 * Resolves the activity through the package manager instead of naming it, so a link is routed by
 * the manifest's intent filters just as the launcher intent is.
 */
package com.x.tp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android does (not part of the test run):
 * mvn -q test -Dtest=AppRun [-Dlink='xtp://open?type=room&id=42']
 * It launches the activity the manifest names for the launcher intent or the link, runs the game
 * thread and prints each script the engine was sent.
 */
public class AppRun extends AppHost {
    @Test
    public void run() throws Exception {
        String link = System.getProperty("link");
        // With no link property the launcher intent is used; otherwise a VIEW intent carries the
        // link.
        Intent intent = link == null ? launchIntent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo;
        System.out.println("Android starts " + info.name + " for " + intent);
        // The resolved class is loaded and checked as an Activity subclass; start() is not used,
        // so the inherited activity field stays unset, while settle and scripts still work because
        // they are static.
        Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
        settle();
        for (String script : scripts()) {
            System.out.println("script: " + script);
        }
    }
}
