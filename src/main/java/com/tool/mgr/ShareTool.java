/*
 * Shares text or an image with another app and reports back to the script side. shareByIntent
 * either copies the text to the clipboard in the 'copylink' case or builds an ACTION_SEND intent
 * aimed at one package. An image is first re-encoded into a cache file by saveImageToSDCard and
 * exposed through this class's FileProvider. After each hand-off, the shareCallback function is
 * called; setShareSucceedCallbcak can replace it. isAppAvailable lets callers check for the target
 * package first.
 */
package com.tool.mgr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tool.third.JSB;
import com.x.tp.MyCocosApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareTool extends FileProvider {
    private static final String TAG = "ShareTool";
    /**
     * Name of the script function called after a share; an empty value disables the call.
     */
    private static String shareCallback = "onShareSuccessGoogle";
    /**
     * Returns a boolean value whether the application is available on the device or not.
     *
     * @param packageName The package name of the application
     */
    public static boolean isAppAvailable(String packageName){
        Log.d(TAG, "isAppAvailable: " + packageName);
        // Scans the installed package list for an exact name match, one entry at a time.
        PackageManager pckManager = MyCocosApplication.getInstance().getActivity().getPackageManager();
        List<PackageInfo> pckList = pckManager.getInstalledPackages(0);
        if (pckList != null)
        {
            for(int i=0; i < pckList.size(); i++){
                PackageInfo pInfo = pckList.get(i);
                if (packageName.equals(pInfo.packageName)){
                    return true;
                }
            }
        }
        return false;
    }

    private static String saveImageToSDCard(String filePath) {
        // Re-encodes the source as JPEG at quality 90 into a fixed share.jpg in the cache path,
        // overwriting the previous share. Returns "" when external storage is not mounted or the
        // image can't be read or written, else the share.jpg path.
        String path = "";
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = MyCocosApplication.getInstance().getCachePath();
            File pathFile = new File(path);
            if (!pathFile.exists()) {//如果文件夹不存在，就创建它。
                pathFile.mkdirs();
            }
            File imgFile = new File(path, "share.jpg");//创建图片文件，我这里取的是JPG格式的图片
            path = imgFile.getAbsolutePath(); //保存文件地址
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);//filePath为源文件地址
            if (bitmap == null) {
                return "";
            }
            try (FileOutputStream fos = new FileOutputStream(imgFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = "";
            } catch (IOException e) {
                e.printStackTrace();
                path = "";
            }
            Log.d(TAG, "saveImageToSDCard: " + path);
        }
        return path;
    }
    public static void shareByIntent(String pckName, int type, String fImageResName,
                                     String fText, String imgPath, String subject) {
        Log.d(TAG, "shareByIntent " + pckName + " " + fText + " " + subject + " " + imgPath);
        // 'copylink' in the image-name argument selects copying fText to the clipboard instead of
        // sending an intent. The copy runs on the UI thread and reports success from there.
        if(fImageResName.equals("copylink")) {
            JSB.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager mClipboard = (ClipboardManager)JSB.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", fText);
                    mClipboard.setPrimaryClip(clip);
                    shareSucceed(type, fImageResName);
                }
            });
            return;
        }
        Intent intent = new Intent();
        // setPackage limits the send to pckName, so the chooser lists only that app's targets.
        intent.setPackage(pckName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, fText);
        if(!imgPath.equals("")) {
            // With an image, the type becomes image/jpeg to match the JPEG that saveImageToSDCard
            // writes, and the text still travels in EXTRA_TEXT.
            intent.setType("image/jpeg");
            imgPath = saveImageToSDCard(imgPath);
            // If the copy fails, the share is dropped with no callback.
            if (imgPath.equals("")) {
                return;
            }
            // The authority is the app's package name plus '.fileprovider' and must match the
            // authority the FileProvider is registered under. The read grant lets the receiving
            // app open the URI.
            final String prov = JSB.mActivity.getApplicationContext().getPackageName() + ".fileprovider";
            Uri imgUri = FileProvider.getUriForFile(JSB.mActivity, prov, new File(imgPath));
            Log.d(TAG, "imgUri.getPath: " + imgUri.getPath());
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooserIntent = Intent.createChooser(intent, "Share via");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JSB.mActivity.startActivity(chooserIntent);
        // Success is reported as soon as the chooser opens, before the user picks a target or
        // sends anything.
        shareSucceed(type, fImageResName);
    }

    private static void shareSucceed(int type, String fImageResName) {
        if(!shareCallback.isEmpty()) {
            // The message is the type and the name separated by a space, so type 2 and 'link' give
            // onShareSuccessGoogle('2 link').
            JSB.evalString(shareCallback + "('" + type + " " + fImageResName + "')");
        }
    }
    /**
     * Replaces the callback name; an empty string turns off all success calls.
     */
    public static void setShareSucceedCallbcak(String callback) {
        shareCallback = callback;
    }
}
