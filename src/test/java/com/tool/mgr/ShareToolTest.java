/*
 * Checks ShareTool.shareByIntent for a picture share, a copied link and a plain text share. A
 * share starts a chooser whose EXTRA_INTENT is the send intent, and sharedIntent unwraps it. Each
 * finished share reports its id and type to the game's success callback, unless that callback's
 * name is empty.
 */
package com.tool.mgr;

import static com.tool.mgr.DeviceToolTest.picture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.x.tp.AppHost;
import com.x.tp.MyCocosApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class ShareToolTest extends AppHost {
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharedPictureIsReadableThroughTheAppsProvider() throws Exception {
        start(launchIntent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShareTool.shareByIntent("com.whatsapp", 2, "img", "Join me", picture(40, 30).getPath(), "Invite");

        Intent share = sharedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The type is image/jpeg even though the source is a PNG; the bytes served are those of
        // the share.jpg copy checked below.
        assertEquals("image/jpeg", share.getType());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's own file provider, and reading it as a receiving app
        // would gives exactly the bytes of share.jpg in the application's cache path.
        assertEquals("com.x.tp.fileprovider", uri.getAuthority());
        ContentResolver receiver = activity.getContentResolver();
        assertEquals("image/jpeg", receiver.getType(uri));
        File shared = new File(MyCocosApplication.getInstance().getCachePath(), "share.jpg");
        try (InputStream in = receiver.openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(shared.toPath()), in.readAllBytes());
        }
        // The callback argument joins the share id and type with a space, so 2 and "img" give '2
        // img'.
        assertEquals(Arrays.asList("onShareSuccessGoogle('2 img')"), scripts());
    }

    @Test
    public void copyLinkTextShareAndSilencedCallback() {
        start(launchIntent());
        // The copylink type puts the text on the clipboard; no package, file or title is needed.
        ShareTool.shareByIntent("", 1, "copylink", "https://example.com/invite/7", "", "");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/invite/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Arrays.asList("onShareSuccessGoogle('1 copylink')"), scripts());

        // An empty callback name stops the success callback; the name is restored straight after,
        // since the setter is static.
        ShareTool.setShareSucceedCallbcak("");
        ShareTool.shareByIntent("com.whatsapp", 3, "text", "Join me", "", "Invite");
        ShareTool.setShareSucceedCallbcak("onShareSuccessGoogle");
        Intent share = sharedIntent();
        assertEquals("text/plain", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        // The text share still starts a chooser with text/plain for the package, but no script is
        // added beyond the copylink one.
        assertEquals(1, scripts().size());
    }
}
