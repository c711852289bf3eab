/*
 * Exposes static helpers that the Cocos script side and the host activity call for device ids,
 * deep-link parameters, script callbacks, share intents, orientation, vibration, emulator checks
 * and saving images to the gallery. Most methods reach the running activity through
 * MyCocosApplication, so that activity must exist when they run, and getIMEI reads nothing until
 * init has cached the telephony service. Script callbacks are invoked by building a JavaScript
 * call string and passing it to JSB.evalString, with string arguments passed through
 * escapeJsString first. Callback names and pending parameters live in static fields shared by
 * every caller, and the two parameter getters clear their value after one read.
 */
package com.tool.mgr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.tool.third.JSB;
import com.x.tp.MyCocosActivity;
import com.x.tp.MyCocosApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceTool
{
    /**
     * Cached result of getDeviceID; null until its first call, then kept for as long as the class
     * stays loaded.
     */
    private static String deviceID;
    private static final String DEVICE_FILE_NAME = "";
    private static final String DEVICE_FILE_DIR = "";

    private static final String TAG = "DeviceTool";

    /**
     * Set by init; getIMEI treats null as no IMEI available.
     */
    private static TelephonyManager mTelephonyManager;

    /**
     * Holds one scheme-url value that arrived while the callback name was empty, for
     * setSchemeUrlInGameCallback to deliver and clear; a second such value overwrites the first,
     * so only the latest is kept.
     */
    private static String schemeUrlInGameCallbackCache = "";
    /**
     * Name of the script function that receives scheme-url values; an empty name makes
     * callSchemeUrlInGameCallback buffer the value instead of calling.
     */
    private static String schemeUrlInGameCallback = "schemeUrlInGameCallback";
    /**
     * Name of the script function called on back presses; an empty name turns the call into a
     * no-op.
     */
    private static String backButtonCallback = "backButtonCallback";

    /**
     * Pending deep-link url and referrer joined by a single space, consumed once by
     * getSchemeUrlParams.
     */
    private static String schemeUrlParams = "";

    /**
     * Pending extra parameters for the script side, consumed once by getExtraParams.
     */
    private static String extraParams = "";

    /**
     * The logged deviceID is still null here unless getDeviceID already ran.
     */
    public static void init(CocosActivity activity)
    {
        mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        Log.d(TAG, "init: deviceID " + deviceID);
    }

    /**
     * Returns the legacy external storage root path, or an empty string if the lookup throws.
     */
    public static String getSdcardPath()
    {
        try
        {
            File sdcard = Environment.getExternalStorageDirectory();
            return sdcard.getAbsolutePath();
        }catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Registering the name also flushes a value buffered while no name was set, so a url that
     * arrives before the script side registers is not lost; for example, a value u cached earlier
     * is delivered as name('u') and the cache is then emptied.
     */
    public static void setSchemeUrlInGameCallback(String callback) {
        DeviceTool.schemeUrlInGameCallback = callback;
        // The length check means an empty cached string counts as nothing pending.
        if (DeviceTool.schemeUrlInGameCallbackCache.length() > 0) {
            String value = DeviceTool.schemeUrlInGameCallbackCache;
            JSB.evalString(DeviceTool.schemeUrlInGameCallback + "('" + escapeJsString(value) + "')");
            DeviceTool.schemeUrlInGameCallbackCache = "";
        }
    }

    /**
     * Calls the registered script function with the value as a single-quoted string literal, or
     * buffers it in the cache while no name is registered.
     */
    public static void callSchemeUrlInGameCallback(String value) {
        if (!DeviceTool.schemeUrlInGameCallback.isEmpty()) {
            JSB.evalString(DeviceTool.schemeUrlInGameCallback + "('" + escapeJsString(value) + "')");
        } else {
            DeviceTool.schemeUrlInGameCallbackCache = value;
        }
    }

    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * A null url or referrer becomes the text null through string concatenation.
     */
    public static void setSchemeUrlParams(String url, String referrer) {
        schemeUrlParams = url + " " + referrer;
    }

    /**
     * Returns the pending params and clears them, so a second call before the next
     * setSchemeUrlParams yields an empty string.
     */
    public static String getSchemeUrlParams() {
        String params = DeviceTool.schemeUrlParams;
        DeviceTool.schemeUrlParams = "";
        return params;
    }

    public static void setBackButtonCallback(String callback) {
        DeviceTool.backButtonCallback = callback;
    }

    /**
     * Evaluates name() with no arguments; nothing happens when the name is empty.
     */
    public static void callBackButtonCallback() {
        if (!DeviceTool.backButtonCallback.isEmpty()) {
            JSB.evalString(DeviceTool.backButtonCallback + "()");
        }
    }

    public static void setExtraParams(String params) {
        DeviceTool.extraParams = params;
    }

    /**
     * Read-once like getSchemeUrlParams: a repeated call returns an empty string until
     * setExtraParams runs again.
     */
    public static String getExtraParams() {
        String params = DeviceTool.extraParams;
        DeviceTool.extraParams = "";
        return params;
    }

    /**
     * Compares the argument with each installed package name and stops at the first exact match;
     * returns false when the list is null or nothing matches. Which packages appear in the list
     * depends on the platform's package visibility rules.
     */
    public static boolean isAppInstalled(String uri) {
        Log.d(TAG, "isAppInstalled: " + uri);
        PackageManager pm = MyCocosApplication.getInstance().getActivity().getPackageManager();
        boolean installed = false;
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pi = pkgList.get(i);
                if (uri.equals(pi.packageName)) {
                    installed = true;
                    break;
                }
            }
        }

        return installed;
    }

    /**
     * Each argument is a semicolon-separated list. A non-null hit from getSimulatorInfo is turned
     * into a character-shifted string and shown in a blocking dialog by onCheckSimulator; a null
     * result means no hit, and nothing is shown.
     */
    public static void checkSimulator(String knownSimulatorPackages,
                                      String knownSimulatorPackagePaths,
                                      String knownSimulatorSDCardPaths,
                                      String knownSimulatorKeywords) {
        MyCocosActivity activity = MyCocosApplication.getInstance().getActivity();
        String result = getSimulatorInfo(activity, knownSimulatorPackages, knownSimulatorPackagePaths, knownSimulatorSDCardPaths, knownSimulatorKeywords);
        if (result != null) {
            char[] arr3 = result.toCharArray();
            char[] key = {};
            for (int i = 0; i < arr3.length; i++)
            {
                arr3[i] += key[i % 14];
            }
            String result2 = new String(arr3);
            Log.d(TAG, "result: " + result + "\nnew result: " + result2);
            onCheckSimulator(activity, result2);
        }
    }

    /**
     * From Android 13 (TIRAMISU) the single media-images read permission replaces the two legacy
     * storage permissions. Returns whatever PermissionTool.checkOrRequestPermissions reports for
     * that set, using the same request code 100002 as saveImageToSDCard.
     */
    public static boolean checkStoragePermissions() {
        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES",
            };
        }

        return PermissionTool.checkOrRequestPermissions(permissions, 100002);
    }

    /**
     * Returns the user-visible release string rather than the numeric API level.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Zero or negative durations do nothing, and any exception from getting or using the vibrator
     * service is swallowed.
     */
    public static void vibrate(int milliseconds) {
        if (milliseconds > 0) {
            try {
                Vibrator vibrator = (Vibrator) MyCocosApplication.getInstance().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(milliseconds);
            } catch (Exception e) {}
        }
    }

    /**
     * Returns 0 after starting a view intent for the api.whatsapp.com send link, or -1 when the
     * com.whatsapp package cannot be found. The package lookup serves only as an installed test;
     * the intent targets the web link, so the system chooses which app handles it.
     */
    public static int launchWhatsApp(String number) {
        Log.d(TAG, "launchWhatsApp "+number);
        String url = "https://api.whatsapp.com/send?phone=" + number;
        try {
            Context context = MyCocosApplication.getInstance().getActivity();
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
            whatsappIntent.setData(Uri.parse(url));
            context.startActivity(whatsappIntent);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Opens a chooser for apps that accept message/rfc822 with the address prefilled; if no
     * activity can handle it, the call does nothing.
     */
    public static void launchEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        try {
            MyCocosApplication.getInstance().getActivity().startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * For landscape, the last request is sensor landscape, so the screen can follow the device
     * between both landscape directions.
     */
    public static void setOrientation(boolean portrait) {
        Activity activity = MyCocosApplication.getInstance().getActivity();
        if (portrait) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Sources are tried in order and the first non-null one is cached, so an empty string from a
     * source is kept as the id. A random UUID exists only in memory, so it changes on the next
     * process start.
     */
    public static String getDeviceID() {
        if (deviceID == null) {
            // try IMEI, then MAC address, then Android ID
            deviceID = getIMEI();
            if (deviceID == null) {
                deviceID = getMacAddress();
            }
            if (deviceID == null) {
                deviceID = getAndroidId();
            }
            // fall back to a random id when none could be read
            if (deviceID == null) {
                deviceID = UUID.randomUUID().toString();
            }
        }
        return deviceID;
    }

    /**
     * Uses the telephony service cached by init; a SecurityException, thrown when the phone-state
     * permission is missing, leaves the result null.
     */
    private static String getIMEI() {
        String imei = null;
        try {
            imei = mTelephonyManager != null ? mTelephonyManager.getDeviceId() : null;
        } catch (SecurityException ex) {}
        Log.d(TAG, "getIMEI: " + imei);
        return imei;
    }

    /**
     * Falls back to the wlan0 interface when the first lookup returns null, builds a string from
     * the hardware address bytes and drops its final character. Any exception leaves the result
     * null, which lets getDeviceID move on to the Android ID.
     */
    private static String getMacAddress(){
        String mac = null;
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface != null) {
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes != null) {
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    mac = res1.toString();
                }
            }
        } catch (Exception ex) {}
        Log.d(TAG, "getMacAddress: " + mac);
        return mac;
    }

    /**
     * Settings.Secure.ANDROID_ID may be null, in which case getDeviceID falls back to a random
     * UUID.
     */
    private static String getAndroidId() {
        ContentResolver cr = MyCocosApplication.getInstance().getActivity().getContentResolver();
        String id = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        Log.d(TAG, "getAndroidId: " + id);
        return id;
    }

    /**
     * Save path used before Android 10: decodes the image at path, writes it as JPEG at quality 90
     * into a folder under the external storage root named by localPath, registers it with
     * MediaStore and the media scanner, and reports succeed or cancle to the script callback.
     * Returns the written file's absolute path, or an empty string when storage is not mounted or
     * the write fails.
     */
    private static String _saveImageToSDCard(String path, String localPath, String filename, String callback) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String file = Environment.getExternalStorageDirectory() + "/" + localPath + "/";
            File fDir = new File(file);
            if (!fDir.exists()) {
                fDir.mkdirs();
            }

            // A millisecond timestamp plus .jpg keeps repeated saves distinct; for example, shot_
            // at time 123456 becomes shot_123456.jpg.
            filename = filename.concat(String.valueOf(System.currentTimeMillis()).concat(".jpg"));

            File chacheImgFile = new File(file, filename);
            String dstFile = chacheImgFile.getAbsolutePath();

            // decodeFile returns null for an unreadable or non-image path; compress then throws
            // inside the try below, and the catch reports cancle.
            Bitmap bmp = BitmapFactory.decodeFile(path);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(chacheImgFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
                if (!callback.isEmpty()) {
                    JSB.evalString(callback + "('cancle')");
                }
                return "";
            }

            // Closing flushes the JPEG bytes to disk before MediaStore and the scanner read the
            // file.
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                ContentResolver cr = MyCocosApplication.getInstance().getActivity().getContentResolver();
                // Adds a gallery entry built from the written file, titled with filename; a
                // failure is only logged, so the save still reports succeed.
                MediaStore.Images.Media.insertImage(cr, dstFile, filename, null);
            } catch(Exception e) {
                e.printStackTrace();
            }

            MyCocosActivity activity = MyCocosApplication.getInstance().getActivity();

            // The scan runs asynchronously and its listener broadcasts the scanned uri so gallery
            // apps refresh; the success callback below fires without waiting for the scan.
            MediaScannerConnection.scanFile(activity, new String[]{chacheImgFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    MyCocosApplication.getInstance().getActivity().sendBroadcast(mediaScanIntent);
                }
            });

            if (!callback.isEmpty()) {
                JSB.evalString(callback + "('succeed')");
            }
            return dstFile;
        }

        return "";
    }

    /**
     * Checks or requests the storage permission set for the API level and reports cancle with an
     * empty result if it is not granted. On Android 10 (Q) and later the image is written through
     * MediaStore by FileTool into Pictures/download, localPath is ignored and the return value is
     * always empty, so callers learn the outcome only from the callback; older versions delegate
     * to _saveImageToSDCard.
     */
    public static String saveImageToSDCard(String path, String localPath, String filename, String callback) {
        boolean isLowerAndroid10 = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isLowerAndroid10 = false;
        }

        String[] permissions = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    "android.permission.READ_MEDIA_IMAGES",
            };
        }

        // Uses the same request code, 100002, as checkStoragePermissions.
        boolean check = PermissionTool.checkOrRequestPermissions(permissions, 100002);
        if (!check) {
            if (!callback.isEmpty()) {
                JSB.evalString(callback + "('cancle')");
            }
            return "";
        }

        if (!isLowerAndroid10) {
            filename = filename.concat(String.valueOf(System.currentTimeMillis()).concat(".jpg"));

            // A null bitmap makes compress throw, and the catch turns that into a cancle callback.
            // Errors inside saveStreamFromPictures are caught and logged there, so only decoding
            // and compression failures reach this catch.
            Bitmap bmp = BitmapFactory.decodeFile(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();

                FileTool.saveStreamFromPictures(filename, "download", out.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
                if (!callback.isEmpty()) {
                    JSB.evalString(callback + "('cancle')");
                }
                return "";
            }

            if (!callback.isEmpty()) {
                JSB.evalString(callback + "('succeed')");
            }
            return "";
        } else {
            return _saveImageToSDCard(path, localPath, filename, callback);
        }
    }

    /**
     * Runs on the UI thread and shows a non-cancelable dialog saying simulators are not allowed,
     * followed by the hit value. Its only button finishes the activity and exits the process. The
     * alternative texts are used when the default locale's three-letter language code equals
     * altLanguage.
     */
    private static void onCheckSimulator(MyCocosActivity activity, String value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean useAltLanguage = false;
                String language = Locale.getDefault().getISO3Language();
                String title = "";
                String msg = "";
                String confirm = "";

                String altLanguage = "";
                useAltLanguage = language.equals(altLanguage);

                if (useAltLanguage) {
                    title = "";
                    msg = "सिम्युलेटर की अनुमति नहीं है।";
                    confirm = "पुष्टि करें";
                } else {
                    title = "Tips";
                    msg = "Simulator is not allowed.";
                    confirm = "Confirm";
                }

                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(msg + "\n" + value)
                        .setCancelable(false)
                        .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finish();
                                System.exit(0);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Runs the checks in order, first installed packages and package paths, then storage paths,
     * then launcher package keywords, and returns the first non-null hit. Any exception ends the
     * search with null, which checkSimulator treats as no emulator found.
     */
    private static String getSimulatorInfo(MyCocosActivity activity,
                                           String knownSimulatorPackages,
                                           String knownSimulatorPackagePaths,
                                           String knownSimulatorSDCardPaths,
                                           String knownSimulatorKeywords) {
        try {
            String mResult = checkSimulatorPackages(activity, knownSimulatorPackages, knownSimulatorPackagePaths);
            if (mResult != null) {
                return mResult;
            }

            mResult = checkSpecialPaths(activity, knownSimulatorSDCardPaths);
            if (mResult != null) {
                return mResult;
            }

            mResult = checkKeywords(activity, knownSimulatorKeywords);
            if (mResult != null) {
                return mResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first listed package that getPackageInfo finds, otherwise the first listed path
     * that exists on disk, otherwise null. A package that is not installed makes getPackageInfo
     * throw, and the inner catch moves on to the next entry.
     */
    private static String checkSimulatorPackages(MyCocosActivity activity,
                                                 String knownSimulatorPackages,
                                                 String knownSimulatorPackagePaths) {
        try {
            PackageManager mPackageManager = activity.getPackageManager();
            for (String packagename : knownSimulatorPackages.split(";")) {
                try {
                    mPackageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                    return packagename;
                } catch (Exception e) {

                }
            }

            for (String packagepath : knownSimulatorPackagePaths.split(";")) {
                if ((new File(packagepath)).exists()) {
                    return packagepath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first semicolon-separated path that exists, or null. There is no try here, so a
     * null list throws up to getSimulatorInfo's catch, which returns null.
     */
    private static String checkSpecialPaths(MyCocosActivity activity,
                                            String knownSimulatorSDCardPaths) {
        for (String sdcardPath : knownSimulatorSDCardPaths.split(";")) {
            Log.d(TAG, "checkSpecialPaths: " + sdcardPath);
            if ((new File(sdcardPath)).exists()) {
                return sdcardPath;
            }
        }
        return null;
    }

    /**
     * Lists launcher activities and returns key_word: plus the first keyword found as a substring
     * of a package name; for example, keyword sim inside org.simapp gives key_word:sim. An empty
     * list string splits into one empty keyword, and contains of an empty string is true, so the
     * first launcher package with a non-empty name would match.
     */
    private static String checkKeywords(MyCocosActivity activity,
                                        String knownSimulatorKeywords) {
        String[] keywords = knownSimulatorKeywords.split(";");
        Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> ResolveInfoIntentResults = pm.queryIntentActivities(mIntent, 0);
        for(int i = 0; i<ResolveInfoIntentResults.size(); i++){
            ResolveInfo infoTest = ResolveInfoIntentResults.get(i);
            String name = infoTest.activityInfo.packageName;
            if (!TextUtils.isEmpty(name)) {
                for (String keyword : keywords) {
                    if (name.contains(keyword)) {
                        return "key_word:" + keyword;
                    }
                }
            }
        }
        return null;
    }
}
