/*
 * Starts the game from the launcher and checks what startup leaves behind: the application and JSB
 * both hold the activity, the window keeps the screen on, pans for the keyboard and draws into
 * short-edge cutouts, and the SDK wrapper, DeviceTool, FacebookApi and Adjust each logged their
 * start.
 */
package com.x.tp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.cocos.service.SDKWrapper;
import com.tool.third.JSB;

import org.junit.Test;

public class AppStartTest extends AppHost {
    @Test
    public void launcherStartsTheGame() {
        start(launchIntent());

        assertSame(activity.getApplication(), MyCocosApplication.getInstance());
        assertSame(activity, MyCocosApplication.getInstance().getActivity());
        assertSame(activity, JSB.mActivity);
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, attrs.softInputMode);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, attrs.layoutInDisplayCutoutMode);
        assertTrue(logged(SDKWrapper.TAG, "init"));
        assertTrue(logged("DeviceTool", "init: deviceID"));
        assertTrue(logged("FacebookApi Init", "try"));
        // The Adjust start message carries the app token and the sandbox environment it was
        // configured with.
        assertTrue(logged("Adjust", "onCreate YOUR_ADJUST_APP_TOKEN sandbox"));
    }
}
