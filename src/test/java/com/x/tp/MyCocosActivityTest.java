/*
 * Runs MyCocosActivity under Robolectric and checks what it passes on to the game and the SDKs.
 * Deep links become a type sent to a named script callback, with type and id kept for one read
 * through DeviceTool. The back key becomes a script call, lifecycle calls reach SDKWrapper and
 * Adjust, and permission results lead to a rerun, a dialog, an exit or a toast. Each test builds
 * the activity (through start, or through the controller for the task-root case), acts on it, then
 * compares the recorded scripts and log lines. Tests that change DeviceTool's callback names set
 * the default names back before they end.
 */
package com.x.tp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cocos.service.SDKWrapper;
import com.tool.mgr.DeviceTool;
import com.tool.mgr.PermissionTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

public class MyCocosActivityTest extends AppHost {
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void deepLinkTellsTheGameItsTypeAndKeepsTheIdOnce() {
        start(link("xtp://open?type=room&id=42"));

        assertTrue(scripts().contains("schemeUrlInGameCallback('room')"));
        // The kept params are the type and the id joined by one space, so type=room&id=42 gives
        // "room 42".
        assertEquals("room 42", DeviceTool.getSchemeUrlParams());
        // The second read is empty because the params are handed out only once.
        assertEquals("", DeviceTool.getSchemeUrlParams());
    }

    @Test
    public void deepLinkBranches() {
        start(launchIntent());
        controller.pause().newIntent(link("xtp://open?type=shop&id=7")).resume();
        assertEquals(Arrays.asList("schemeUrlInGameCallback('shop')"), scripts());
        assertEquals("shop 7", DeviceTool.getSchemeUrlParams());

        // A link without an id, or without a type, is dropped: the script count stays at one and
        // the next read is empty.
        controller.pause().newIntent(link("xtp://open?type=shop")).resume();
        controller.pause().newIntent(link("xtp://open?id=7")).resume();
        assertEquals(1, scripts().size());
        assertEquals("", DeviceTool.getSchemeUrlParams());

        // A link that arrives while no callback is named waits for the name.
        DeviceTool.setSchemeUrlInGameCallback("");
        controller.pause().newIntent(link("xtp://open?type=gift&id=1")).resume();
        // Nothing is sent while the name is empty, so the count is still one.
        assertEquals(1, scripts().size());
        DeviceTool.setSchemeUrlInGameCallback("onLink");
        // The held link goes once to the first name set, onLink. Putting the default name back
        // sends nothing more, so the list ends at two scripts.
        DeviceTool.setSchemeUrlInGameCallback("schemeUrlInGameCallback");
        assertEquals("onLink('gift')", scripts().get(1));
        assertEquals(2, scripts().size());
    }

    @Test
    public void linkOpenedOutsideTheTaskRootHandsOnToTheMainActivity() {
        controller = Robolectric.buildActivity(MyCocosActivity.class, link("xtp://open?type=room&id=42"));
        // The flag is set between build and setup so that onCreate already sees it; set after
        // setup, it would come too late for the hand-off.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // The hand-off starts MyCocosActivity again, and the link's type still reaches the game.
        assertEquals(MyCocosActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scripts().contains("schemeUrlInGameCallback('room')"));
    }

    @Test
    public void backKeyTellsTheGame() {
        start(launchIntent());
        // Only an ACTION_DOWN event is sent; it yields one script and the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Arrays.asList("backButtonCallback()"), scripts());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyCallbackNameCanChangeOrBeCleared() {
        start(launchIntent());
        DeviceTool.setBackButtonCallback("onBack");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DeviceTool.setBackButtonCallback("");
        // With the name cleared this press sends nothing, so only onBack() is recorded.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Puts back the default name that backKeyTellsTheGame expects.
        DeviceTool.setBackButtonCallback("backButtonCallback");

        assertEquals(Arrays.asList("onBack()"), scripts());
    }

    @Test
    public void lifecycleReachesTheSdkWrapperAdjustAndFacebook() {
        start(launchIntent());
        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 5);
        // Delivering the result for request code 5 makes SDKWrapper log "onActivityResult 5".
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        // Restart runs onRestart and then onStart, which is why onStart and onResume each appear
        // twice in the expected SDKWrapper list.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().resume().newIntent(new Intent()).configurationChange().destroy();

        assertEquals(Arrays.asList("init", "onStart", "onResume", "onActivityResult 5", "onPause",
                "onSaveInstanceState", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onConfigurationChanged", "onDestroy"), logs(SDKWrapper.TAG));
        // Adjust sees only onCreate (with the token and the sandbox environment) and the resume,
        // pause, resume calls. Save, stop, restart, new intent, configuration change and destroy
        // never reach it.
        assertEquals(Arrays.asList("onCreate YOUR_ADJUST_APP_TOKEN sandbox", "onResume", "onPause",
                "onResume"), logs("Adjust"));
        // Only the number of AppEvents lines is checked, not their text.
        assertEquals(3, logs("AppEvents").size());
        // After destroy the application no longer holds an activity.
        assertNull(MyCocosApplication.getInstance().getActivity());
    }

    @Test
    public void launchPermissionGrantedRunsTheInitialisationAgain() {
        start(launchIntent());
        activity.onRequestPermissionsResult(PermissionTool.CODE_LAUNCH_APP,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();

        // A granted launch permission runs the start-up again, so the run line is logged twice:
        // once from onCreate and once from this result.
        assertEquals(2, logs("MyCocosActivity").stream().filter(m -> m.equals("------------11 run")).count());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void launchPermissionDeniedAsksAgainOrQuits() {
        start(launchIntent());
        // Empty result arrays count as a denial and bring up the storage dialog.
        activity.onRequestPermissionsResult(PermissionTool.CODE_LAUNCH_APP, new String[0], new int[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission Required", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the request made by the positive button go out before it is
        // read back.
        shadowOf(getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionTool.CODE_LAUNCH_APP, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // One denied entry is enough to bring the dialog back, even though the second permission
        // was granted.
        activity.onRequestPermissionsResult(PermissionTool.CODE_LAUNCH_APP,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED});
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws with the status, so System.exit turns into a catchable "exit 0" and the
        // test JVM keeps running. checkPermission allows everything else, and finally puts the
        // previous manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String quit = null;
        try {
            // The negative button quits: it finishes the activity and exits with status 0.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
        } catch (SecurityException e) {
            quit = e.getMessage();
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals("exit 0", quit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationPermissionResultShowsAToast() {
        start(launchIntent());
        // CODE_FIREBASE results are answered with a toast that tells grant from denial.
        activity.onRequestPermissionsResult(PermissionTool.CODE_FIREBASE,
                new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Notifications permission granted", ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(PermissionTool.CODE_FIREBASE,
                new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("FCM can't post notifications without POST_NOTIFICATIONS permission",
                ShadowToast.getTextOfLatestToast());
    }
}
