/*
 * Small replacement for androidx.core's ActivityCompat (not served here): the one call the
 * project makes, handed to the platform.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
