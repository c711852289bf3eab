/*
 * Checks runtime permissions and reacts to the system's answers. checkOrRequestPermissions reports
 * whether every permission in a set is already held. When some are not, it asks only for the
 * missing ones under a request code chosen by the caller. The host activity must pass the answer
 * on to onRequestPermissionsResult. That handler acts only on the launch and notification codes:
 * on launch it runs the activity's initialization if granted, or shows a blocking dialog that asks
 * again or exits, and the notification code only shows a toast.
 */
package com.tool.mgr;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tool.third.JSB;
import com.x.tp.MyCocosActivity;
import com.x.tp.MyCocosApplication;

import java.util.ArrayList;
import java.util.Locale;

public class PermissionTool {
    /**
     * Request codes that tag each request so onRequestPermissionsResult can tell the callers
     * apart. CODE_HEAD_UTIL and CODE_AUDIO_RECORD have no case there, so their grants trigger
     * nothing.
     */
    public static final int CODE_LAUNCH_APP  = 10000;
    public static final int CODE_HEAD_UTIL   = 10001;
    public static final int CODE_AUDIO_RECORD   = 10004;
    public static final int CODE_FIREBASE    = 10005;

    /**
     * An empty result array counts as not granted, so an answer with no results never unlocks the
     * guarded action.
     */
    private static boolean allGranted(int[] results) {
        if(results.length == 0)
            return false;
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Returns true only when every listed permission is already held. Otherwise it starts one
     * system request for the missing ones and returns false, and the outcome arrives later through
     * onRequestPermissionsResult. An empty array returns true without any request.
     */
    public static boolean checkOrRequestPermissions(String[] permissions, final int requestCode) {
        ArrayList<String> permissionsList = new ArrayList<>();
        Context context_ = MyCocosApplication.getInstance().getApplicationContext();
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context_, permission);
            Log.d("PermissionMgr", "=====:" + result + "-----------:" + PackageManager.PERMISSION_GRANTED);
            if(result != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if(permissionsList.size() > 0) {
            String[] array = permissionsList.toArray(new String[0]);
            // The request needs the activity, whereas the checks above only use the application
            // context.
            MyCocosActivity activity = MyCocosApplication.getInstance().getActivity();
            ActivityCompat.requestPermissions(activity, array, requestCode);
            return false;
        }
        // Permission granted
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MyCocosActivity activity = MyCocosApplication.getInstance().getActivity();
        switch (requestCode) {
            // CODE_LAUNCH_APP
            case CODE_LAUNCH_APP:
                // The activity's initialization waits on this grant.
                if(allGranted(grantResults)) {
                    activity.doCreateInitialization();
                } else {
                    String title = "Storage Permission Required";
                    String message = "X TeenPatti needs storage space to save your user data.\nUnfortunately if you choose not to grant this permission, you will be unable to use the app.";
                    String confirm = "Confirm";
                    String cancelString = "Cancel";

                    // Switches the dialog text to Hindi when the device language's three-letter
                    // code is 'hin'.
                    if(Locale.getDefault().getISO3Language().equals("hin")) {
                        title = "संग्रहण अनुमति आवश्यक ह";
                        message = "आपके उपयोगकर्ता डेटा को बचाने के लिए X TeenPatti को स्टोरेज स्पेस की आवश्यकता है।\nयदि आप इस अनुमति को नहीं देना चाहते हैं, तो दुर्भाग्य से, आप ऐप का उपयोग करने में असमर्थ होंगे।";
                        confirm = "पुष्टि करें";
                        cancelString = "रद्द कर";
                    }
                    // The dialog cannot be cancelled, so the user must choose Confirm or Cancel.
                    new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirm asks again for both storage permissions under the
                                    // same code, so a further denial brings this dialog back until
                                    // the permissions are granted or the user cancels.
                                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    checkOrRequestPermissions(permissions, PermissionTool.CODE_LAUNCH_APP);
                                }
                            })
                            .setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    //Quit game
                                    activity.finish();
                                    // Cancel finishes the activity and then ends the whole
                                    // process.
                                    System.exit(0);
                                }
                            }).show();
                }
                break;
            // The notification answer is only reported in a toast, and nothing else depends on it.
            case CODE_FIREBASE:
                if(allGranted(grantResults)) {
                    Log.d("firebase", "Notifications permission granted");
                    String messaging = "Notifications permission granted";
                    Toast.makeText(JSB.mActivity, messaging, Toast.LENGTH_LONG).show();
                }else{
                    Log.d("firebase", "FCM can't post notifications without POST_NOTIFICATIONS permission");
                    String messaging = "FCM can't post notifications without POST_NOTIFICATIONS permission";
                    Toast.makeText(JSB.mActivity, messaging, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
