/*
 * Exercises HeadTool's avatar pick. The game's call opens the cropper screen, the cropper opens
 * the system picker, and the crop result flows back to the game activity, after which the picture
 * is written and the game's callback is called. pickAndCrop plays the parts of both screens
 * through Robolectric shadows, because no real picker runs. A last test checks how getRealFilePath
 * turns file, bare-path, web and MediaStore URIs into paths.
 */
package com.tool.mgr;

import static com.tool.mgr.DeviceToolTest.grant;
import static com.tool.mgr.DeviceToolTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.canhub.cropper.CropImageActivity;
import com.x.tp.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class HeadToolTest extends AppHost {
    private String writePath() {
        // The trailing slash is needed because the usericon folder is appended directly to this
        // path, as the first test's expected path shows.
        return activity.getFilesDir().getPath() + "/";
    }

    /** The game opens the picker; the cropper screen gets the picked image back and answers the game's activity. */
    private List<String> pickAndCrop(int pickResult, Uri picked) {
        HeadTool.openLocalPic("head", writePath(), "onHead");
        ShadowActivity.IntentForResult cropper = shadowOf(activity).getNextStartedActivityForResult();
        // 203 is the request code the cropper screen is started with, and its result is later
        // routed back under it.
        assertEquals(203, cropper.requestCode);
        // setup() creates and resumes the cropper, which then starts its own picker for a result.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropper.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A null URI models a cancelled pick with no data intent.
        shadowOf(crop).receiveResult(pick.intent, pickResult, picked == null ? null : new Intent().setData(picked));
        assertTrue(crop.isFinishing());
        // The cropper's result code and intent are handed to the game activity as the reply to the
        // 203 request.
        shadowOf(activity).receiveResult(cropper.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // scripts() returns everything sent since the test began, not only what this pick
        // produced.
        return scripts();
    }

    @Test
    public void pickedPictureIsCroppedSavedAndHandedToTheGame() throws Exception {
        start(launchIntent());
        grant(Manifest.permission.READ_MEDIA_IMAGES);

        List<String> scripts = pickAndCrop(Activity.RESULT_OK, Uri.fromFile(picture(400, 300)));

        assertEquals(1, scripts.size());
        // Strips the onHead('...') wrapper to leave the path the game was given.
        String path = scripts.get(0).replaceAll("^onHead\\('(.*)'\\)$", "$1");
        assertTrue(path, path.matches(writePath() + "usericon/head_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture is 200 by 150, half of each side of the 400 by 300 pick.
        assertEquals(200, saved.getWidth());
        assertEquals(150, saved.getHeight());
    }

    @Test
    public void withoutPermissionNothingOpens() {
        start(launchIntent());
        HeadTool.openLocalPic("head", writePath(), "onHead");

        // The permission request is the only thing started: Robolectric records it as an activity
        // with the REQUEST_PERMISSIONS action, and no cropper follows it.
        assertEquals(PermissionTool.CODE_HEAD_UTIL, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancelledOrUnreadablePickCancels() throws Exception {
        start(launchIntent());
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(Arrays.asList("onHead('cancle')"), pickAndCrop(Activity.RESULT_CANCELED, null));

        File missing = new File(activity.getFilesDir(), "missing.png");
        // Picking a file that does not exist also ends in 'cancle'; the list holds two entries
        // because it includes the earlier cancel.
        assertEquals(Arrays.asList("onHead('cancle')", "onHead('cancle')"), pickAndCrop(Activity.RESULT_OK, Uri.fromFile(missing)));
        List<String> logs = logs("HeadTool");
        // The failed read is logged under HeadTool with the exception's text, which begins with
        // its class name.
        assertTrue(logs.get(logs.size() - 1).startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void realFilePathOfFileContentAndOtherUris() {
        start(launchIntent());
        assertEquals("/data/a.png", HeadTool.getRealFilePath(activity, Uri.parse("file:///data/a.png")));
        // A URI with no scheme is taken as a plain path, and a web URI gives null.
        assertEquals("/data/a.png", HeadTool.getRealFilePath(activity, Uri.parse("/data/a.png")));
        assertNull(HeadTool.getRealFilePath(activity, Uri.parse("https://example.com/a.png")));

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/game");
        Uri gallery = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A content URI from a MediaStore insert resolves to the file the provider chose under
        // Pictures/game, whose name may have characters between "face" and ".jpg".
        assertTrue(HeadTool.getRealFilePath(activity, gallery).matches(".*/Pictures/game/face.*\\.jpg"));
    }
}
