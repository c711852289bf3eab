/*
 * Drives the static device helpers in DeviceTool, with a few calls into ShareTool and
 * PermissionTool, against the real game activity that AppHost starts from the manifest. Each test
 * starts the activity first, because the helpers act on it. Results are read back from
 * Robolectric's shadows (package manager, permission requests, started intents, vibrator) and from
 * the scripts the game was sent. The static helpers install, grant and picture are shared with the
 * other tool tests in this package.
 */
package com.tool.mgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;

import com.x.tp.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

public class DeviceToolTest extends AppHost {
    /**
     * Registers a package with the given version code in the shadow package manager, which is
     * where the installed-app checks and launchWhatsApp look.
     */
    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Grants on the shadow application, so later permission checks pass without any request being
     * made.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A real small PNG picture in the app's files folder. */
    static File picture(int width, int height) throws Exception {
        // The name is fixed, so each call overwrites the previous picture rather than adding a new
        // one.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void deviceIdIsFoundOnceAndKept() {
        start(launchIntent());
        String id = DeviceTool.getDeviceID();

        assertFalse(id.isEmpty());
        // A second call must give the same value, so the ID is kept once found.
        assertEquals(id, DeviceTool.getDeviceID());
    }

    @Test
    public void sdcardPathAndSystemVersion() {
        start(launchIntent());

        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), DeviceTool.getSdcardPath());
        assertEquals(Build.VERSION.RELEASE, DeviceTool.getSystemVersion());
    }

    @Test
    public void schemeCallbackSendsEscapedValuesAndExtraParamsAreReadOnce() {
        start(launchIntent());
        DeviceTool.setSchemeUrlInGameCallback("onLink");
        // The argument holds every character that would break a single-quoted script literal: a
        // quote, a double quote, a backslash, a newline, a carriage return and U+2028, which
        // JavaScript also treats as a line end.
        DeviceTool.callSchemeUrlInGameCallback("it's \"a\\b\nc\r\u2028");
        // The callback name is set back at once; the setters are static, so a changed name would
        // carry into later tests.
        DeviceTool.setSchemeUrlInGameCallback("schemeUrlInGameCallback");
        DeviceTool.setExtraParams("room=7");

        assertEquals(Arrays.asList("onLink('it\\'s \\\"a\\\\b\\nc\\r\\u2028')"), scripts());
        assertEquals("room=7", DeviceTool.getExtraParams());
        // Reading the extra params empties them, so a second read gives the empty string.
        assertEquals("", DeviceTool.getExtraParams());
    }

    @Test
    public void installedAppsAreFound() {
        start(launchIntent());
        install("com.whatsapp", 1);

        assertTrue(DeviceTool.isAppInstalled("com.whatsapp"));
        // ShareTool's availability check answers the same as DeviceTool's, for both an installed
        // and a missing package.
        assertTrue(ShareTool.isAppAvailable("com.whatsapp"));
        assertFalse(DeviceTool.isAppInstalled("com.missing"));
        assertFalse(ShareTool.isAppAvailable("com.missing"));
    }

    @Test
    public void simulatorCheckThatFindsNothingDoesNothing() {
        start(launchIntent());
        // The arguments are semicolon-separated lists of packages, file paths, a shared folder and
        // name fragments; none of them exist on the Robolectric device, so the check must find
        // nothing.
        DeviceTool.checkSimulator("com.bignox.app;com.bluestacks", "/system/bin/nox;/data/bluestacks.prop",
                "/sdcard/windows/BstSharedFolder", "nox;bluestacks;genymotion");

        // A hit would show up as an alert dialog or a finishing activity, and neither happens.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsCheckedOrRequested() {
        start(launchIntent());
        assertFalse(DeviceTool.checkStoragePermissions());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 100002 is the storage request code; the failed save at the end of this file
        // expects the same code.
        assertEquals(100002, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);

        grant(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(DeviceTool.checkStoragePermissions());
    }

    @Test
    public void onlyMissingPermissionsAreRequested() {
        start(launchIntent());
        grant(Manifest.permission.RECORD_AUDIO);

        // RECORD_AUDIO is already granted, so the false result comes from the other two, and the
        // request lists only those, in the order given, under the caller's code 7.
        assertFalse(PermissionTool.checkOrRequestPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, 7));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA},
                request.requestedPermissions);
    }

    @Test
    public void vibrateOrientationWhatsAppAndEmail() {
        start(launchIntent());
        DeviceTool.vibrate(300);
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // true asks for portrait and false for sensor landscape.
        DeviceTool.setOrientation(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        DeviceTool.setOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Without WhatsApp installed the call returns -1 and starts nothing; once installed it
        // returns 0 and opens the send link with the number as its phone parameter.
        assertEquals(-1, DeviceTool.launchWhatsApp("919876543210"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.whatsapp", 1);
        assertEquals(0, DeviceTool.launchWhatsApp("919876543210"));
        assertEquals("https://api.whatsapp.com/send?phone=919876543210",
                shadowOf(activity).getNextStartedActivity().getDataString());

        DeviceTool.launchEmail("help@example.com");
        // The started intent carries the mail intent as its EXTRA_INTENT extra, the way a chooser
        // does, so the action and recipients are read from that inner intent.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void savedImageLandsInTheGallery() throws Exception {
        start(launchIntent());
        grant(Manifest.permission.READ_MEDIA_IMAGES);

        // The 40 by 30 PNG is saved into MediaStore and the outcome is sent to the named callback.
        DeviceTool.saveImageToSDCard(picture(40, 30).getPath(), "game", "shot", "onSaved");

        assertEquals(Arrays.asList("onSaved('succeed')"), scripts());
        ContentResolver resolver = activity.getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(images, new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The display name is the prefix "shot", then digits, then .jpg, and the folder is
            // Pictures/download, not built from the "game" argument.
            assertTrue(cursor.getString(1).matches("shot\\d+\\.jpg"));
            assertEquals("Pictures/download", cursor.getString(2));
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(images, cursor.getLong(0)))) {
                Bitmap saved = BitmapFactory.decodeStream(in);
                // Decoding the stored bytes gives back the original 40 by 30 size.
                assertEquals(40, saved.getWidth());
                assertEquals(30, saved.getHeight());
            }
        }
    }

    @Test
    public void savingWithoutPermissionRequestsItAndCancels() throws Exception {
        start(launchIntent());
        DeviceTool.saveImageToSDCard(picture(4, 3).getPath(), "game", "shot", "onSaved");

        // Without the permission the save asks for it under code 100002, answers 'cancle' at once
        // and writes no row.
        assertEquals(Arrays.asList("onSaved('cancle')"), scripts());
        assertEquals(100002, shadowOf(activity).getLastRequestedPermission().requestCode);
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
