/*
 * Lets the user pick and crop a profile image, then saves a scaled copy and reports its path back
 * to the script side. openLocalPic stores the output name, folder and callback in static fields
 * and gets image permission through PermissionTool. It then opens the cropper library's activity,
 * limited to picSize on each side. The host activity must forward its results to onActivityResult,
 * which passes a successful crop's file path to saveImgFile. saveImgFile fits the image to
 * picSize, writes it under writePath_ + "usericon/", and calls the callback with the path, or with
 * 'cancle' when the crop is abandoned. A second flow drives the system crop intent through the
 * OPEN_LOCALPIC and OPEN_CUTPIC request codes, and each new pick overwrites the stored name,
 * folder and callback of the previous one.
 */
package com.tool.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageView;
import com.tool.third.JSB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class HeadTool {
    private static String TAG = "HeadTool";
    /**
     * Request codes for the gallery pick and the system crop step; onActivityResult ignores
     * results with any other code apart from the cropper library's own.
     */
    private static final int OPEN_LOCALPIC = 100;
    private static final int OPEN_CUTPIC = 110;
    /**
     * Used both as the crop output limit and as the largest width and height in saveImgFile, so
     * changing it changes both.
     */
    private static int picSize = 200; // 保存图片的尺寸设定
    /**
     * Set by openLocalPic and read by saveImgFile to build the saved file's name and folder; the
     * values from the previous call remain until they are replaced.
     */
    private static String resName = "";
    private static String writePath_ = "";
    /**
     * Read by onResultCallback for OPEN_CUTPIC, so CutForPhoto must have run first to fill it.
     */
    private static String mCutfile = ""; // 裁剪图片的临时路径

    /**
     * Builds the system crop intent for the picked image: a 1:1 selection scaled to picSize,
     * written as JPEG into a new temp_cut_img.jpg in the public Pictures folder. Returns null only
     * when file creation throws, after showing the error as a toast.
     */
    private static Intent CutForPhoto(Uri uri) {
        try {
            // 直接调用系统的编辑图片功能
            Intent intent = new Intent("com.android.camera.action.CROP");
            String sdCardDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath();
            Log.d(TAG, "sdCardDir: " + sdCardDir);
            File f = new File(sdCardDir, "temp_cut_img.jpg");
            // 如果该文件存储的有旧文件，需要删除
            if (f.exists()) {
                // Deleted first so that createNewFile starts from an empty file, since
                // createNewFile returns false when the file still exists.
                f.delete();
            }
            // 创建新的文件
            if(!f.createNewFile()) {
                // A false result is only reported; the intent is still built with this path.
                Log.d(TAG, "createNewFile fail: " + f);
                showGameToast("Create new file fail! " + f);
            }

            Log.d(TAG, "CutForPhoto: " + f);
            Log.d(TAG, "CutForPhoto uri: " + uri);
            Uri outputUri = Uri.fromFile(f);
            Log.d(TAG, "CutForPhoto outputUri: " + outputUri);

            mCutfile = f.getPath();// 保存剪裁图片的临时路径。
            // 开启编辑图片API
            intent.putExtra("crop", true);
            // 通过aspentX和aspentY控制选择框的宽高比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 输出图片大小
            intent.putExtra("outputX", picSize);
            intent.putExtra("outputY", picSize);
            intent.putExtra("scale", true);
            // The result is not returned inside the Intent; the output goes to EXTRA_OUTPUT, and
            // onResultCallback reads it back from mCutfile.
            intent.putExtra("return-data", false);

            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
                // Lets the crop app read a content URI that came from the gallery.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // 切图需要发送文件
            if (outputUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            }
            // 不是使用人脸识别
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString()); // JPEG
            return intent;

        } catch (IOException e) {
            Log.d(TAG, "CutForPhoto error");
            e.printStackTrace();
            showGameToast(e.getMessage());
        }
        return null;
    }

    /**
     * Starts the cropper library's activity from JSB.mActivity with guidelines shown, and
     * RESIZE_FIT keeps the result within picSize in each dimension. The result comes back through
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private static void CutForPhoto2() {
        // 打开裁剪页面，输出图片不超过 picSize x picSize
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(picSize, picSize, CropImageView.RequestSizeOptions.RESIZE_FIT)
                .start(JSB.mActivity);
    }

    /**
     * Runs once the permissions are held, and opens the library cropper rather than the system
     * crop intent.
     */
    public static void doOpenLocalPic() {
        CutForPhoto2();
    }

    /**
     * Resolves a URI to a filesystem path. A null or file scheme gives the URI's path, and a
     * content URI is queried for the MediaStore DATA column of its first row. Any other scheme, a
     * null cursor, an empty result or a missing column gives null.
     */
    public static String getRealFilePath( final Context context, final Uri uri) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }
    /**
     * Routes activity results. Cropper results are handled first: on success the crop's file path
     * goes to saveImgFile, and otherwise any error is logged and the cancel callback runs.
     * OPEN_LOCALPIC and OPEN_CUTPIC results then go to onResultCallback on RESULT_OK, or to
     * onCancelCallback otherwise.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "==================== requestCode = " + requestCode + " resultCode = " + resultCode);
        // 裁剪页面返回的请求码
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before resultCode is checked because the error branch needs it as well.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUriContent();
                Log.d(TAG, "CropImage result uri: " + resultUri);
                Log.d(TAG, "CropImage result file path: " + result.getUriFilePath(JSB.mActivity, false));
                saveImgFile(result.getUriFilePath(JSB.mActivity, false));
            } else {
                // 裁剪出错的结果码
                if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.d(TAG, error.toString());
                }
                onCancelCallback();
            }
        }
        if (requestCode != OPEN_LOCALPIC && requestCode != OPEN_CUTPIC) {
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            onResultCallback(requestCode, data);
        } else {
            onCancelCallback();
        }
    }

    /**
     * Tells the script side that the pick ended without an image, by calling the callback with the
     * literal 'cancle'.
     */
    public static void onCancelCallback() {
        if(!callback.isEmpty()) {
            JSB.evalString(callback + "('cancle')");
        }
    }

    /**
     * 成功获得照片的回调
     */
    private static void onResultCallback(int requestCode, Intent data) {
        // OPEN_CUTPIC saves the file that the system crop wrote to mCutfile. OPEN_LOCALPIC chains
        // the picked URI into the system crop under OPEN_CUTPIC, so its result comes back here. A
        // failure to start that crop is only logged, and no callback fires.
        switch (requestCode) {
            case OPEN_CUTPIC:
                saveImgFile(mCutfile);
                break;
            case OPEN_LOCALPIC:
                try {
                    JSB.mActivity.startActivityForResult(CutForPhoto(data.getData()),
                            OPEN_CUTPIC);
                } catch (Exception e) {
                    Log.d(TAG, "onResultCallback: " + e.getMessage());
                }
                break;
        }
    }
    /**
     * Name of the script function that receives the saved path or 'cancle'; openLocalPic replaces
     * it only when given a non-empty name.
     */
    private static String callback = "onHeadCallbackAndroid";
    // 打开相册
    public static void openLocalPic(String fullpath, String writePath, String mCallback) {
        // The output name and folder are stored before the permission check because saveImgFile
        // reads them once the crop finishes.
        if(!mCallback.isEmpty()) {
            callback = mCallback;
        }
        resName = fullpath;
        writePath_ = writePath;

        String[] permissions;
        // Android 13 and later use READ_MEDIA_IMAGES, and older versions ask for both storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // When a permission is missing, this returns false after sending the request, and the
        // picker is not opened. PermissionTool's result handler has no CODE_HEAD_UTIL case, so
        // openLocalPic has to be called again after the grant.
        if(PermissionTool.checkOrRequestPermissions(permissions, PermissionTool.CODE_HEAD_UTIL)) {
            doOpenLocalPic();
        }
    }

    /**
     * Decodes the cropped image, fits it to picSize, and saves it as usericon/<resName>_<unix
     * seconds><extension> under writePath_, then calls the callback with that path. A path with no
     * dot makes the substring call throw, because lastIndexOf returns -1.
     */
    private static void saveImgFile(String picturePath) {
        System.out.println("picture Path = " + picturePath);
        // Keeps the extension with its dot, so '/x/cropped.png' gives '.png'.
        String surfix = picturePath.substring(picturePath.lastIndexOf(".") , picturePath.length());
        System.out.println("surfix = " + surfix);

        final int IMAGE_MAX_SIZE = picSize;
        Bitmap bm = BitmapFactory.decodeFile(picturePath);
        System.out.println("decodeFile Done");
        // An unreadable file only produces a toast, with no callback, so the script side receives
        // neither a path nor 'cancle'.
        if(null == bm) {
            try {
                Thread.sleep(100);
                System.out.println("image is not in right form");
                showGameToast("Image is not in right form!");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        int image_width = bm.getWidth();
        int image_height = bm.getHeight();
        Bitmap resized = bm;
        // Each axis is scaled on its own, so an image larger than picSize on either side ends up
        // exactly picSize square. For example, 400x300 gets factors 0.5 and about 0.667 and
        // becomes 200x200, and 300x100 has its short side stretched to 200x200. Images within the
        // limit are kept as they are.
        if (image_width > IMAGE_MAX_SIZE || image_height > IMAGE_MAX_SIZE) {
            float scaleheight = ((float) IMAGE_MAX_SIZE) / image_height;
            float scalewidth = ((float) IMAGE_MAX_SIZE) / image_width;
            Matrix matrix = new Matrix();
            matrix.setScale(scalewidth, scaleheight);

            resized = Bitmap.createBitmap(bm, 0, 0, image_width, image_height,
                    matrix, true);
        }
        String folder = writePath_ + "usericon/";
        new File(folder).mkdir();
        // The name has one-second resolution, so two saves within the same second share a name and
        // the second overwrites the first.
        long time = System.currentTimeMillis() / 1000;
        String timestring = String.valueOf(time);
        String cachePath = folder + resName + "_" + timestring + surfix;
        System.out.println("cachePath = " + cachePath);
        File newfile = new File(cachePath);
        try {
            newfile.createNewFile();
            FileOutputStream fOut = new FileOutputStream(newfile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Only a '.png' extension switches the output to PNG. Any other extension is written
            // as JPEG at quality 70 but keeps its original extension in the file name.
            if(!surfix.equalsIgnoreCase(".jpg") &&
                    !surfix.equalsIgnoreCase(".jpeg") &&
                    surfix.equalsIgnoreCase(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            boolean result = resized.compress(format, 70, fOut);
            if (result) {
                fOut.flush();
                fOut.close();

                if(!callback.isEmpty()) {
                    // The path is wrapped in single quotes inside the script string passed to
                    // JSB.evalString.
                    JSB.evalString(callback + "('" + cachePath + "')");
                }
            } else {
                System.out.println("can't compress bmp");
                fOut.close();
                showGameToast("Can't compress image!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showGameToast(e.getMessage());
        } finally {
            // recycle Bitmap
            if (resized != null) {
                // Recycles the scaled copy and, when scaling made a new bitmap, the original as
                // well. Without scaling, both names point to one bitmap, so it is recycled only
                // once.
                resized.recycle();
            }
            if (resized != bm) {
                bm.recycle();
            }
        }
    }

    /**
     * Shows a long toast on JSB.mActivity; all user-visible errors in this class go through it.
     */
    public static void showGameToast(String msg) {
        Toast.makeText(JSB.mActivity, msg, Toast.LENGTH_LONG).show();
    }
}
