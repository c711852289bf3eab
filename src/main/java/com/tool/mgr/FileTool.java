/*
 * Stores and finds images in the shared Pictures collection through MediaStore, for Android 10 and
 * later. saveStreamFromPictures first asks getReadFileUriFromPictures for an existing image with
 * the same display name, and only when none is found creates a new entry with getSaveFileUri under
 * Pictures/<path>; it then writes the bytes through the content resolver. All resolver access goes
 * through the running activity from MyCocosApplication, and failures are logged rather than thrown
 * to the caller.
 */
package com.tool.mgr;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.x.tp.MyCocosApplication;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

public class FileTool {
    private static final String TAG = "FileTool";

   @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri getReadFileUriFromPictures(String filename){
        try {

            String[] projection = {"", MediaStore.Images.ImageColumns.DISPLAY_NAME};
            String selection = MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?";//根据文件名查询，查不到返回null
            String[] selectionArgs = {filename};
            ContentResolver resolver = MyCocosApplication.getInstance().getActivity().getContentResolver();
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = resolver.query(external, projection, selection, selectionArgs, null);
            if (cursor != null) {
                Log.d(TAG,"getReadFileUri cursor.getCount()"+cursor.getCount()+" filename " + filename);
                int id_index = cursor.getColumnIndexOrThrow("");
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(id_index);
                    Uri uri = ContentUris.withAppendedId(external,id);
                    cursor.close();
                    return uri;
                }
                cursor.close();
            } else {
                Log.d(TAG,"getReadFileUri fail! no cursor");
            }
        } catch (Exception e) {
            Log.d(TAG,"getReadFileUri fail!!!!");
            e.printStackTrace();
        }
        return null;
    }

   @RequiresApi(api = Build.VERSION_CODES.Q)
    private static Uri getSaveFileUri(String filename,
                                       String relative_path,
                                       String display_name_column,
                                       String relative_path_column,
                                       Uri media_uri){
        Log.d(TAG,"getSaveFileUri start!!!!"+ filename);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(relative_path_column, relative_path);
            contentValues.put(display_name_column, filename);
            ContentResolver resolver = MyCocosApplication.getInstance().getActivity().getContentResolver();
            return resolver.insert(media_uri, contentValues);
        } catch (Exception e) {
            Log.d(TAG,"getSaveFileUri fail!!!!"+ filename);
            e.printStackTrace();
        }
        return null;
    }
    //保存文件内容，并重命名
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void saveStreamFromPictures(String file_name, String path, byte[] stream) {
        String fn = file_name.replaceFirst("\\.data$",".jpg");
        Log.d(TAG,"saveFileContent start!!!!" + fn);
        try {
            Uri imageOutStreamUri = getReadFileUriFromPictures(fn);
            ContentResolver resolver = MyCocosApplication.getInstance().getActivity().getContentResolver();
            if (imageOutStreamUri == null) {
                String relative_path = Environment.DIRECTORY_PICTURES + "/" + path;
                String display_name_column = MediaStore.Images.Media.DISPLAY_NAME;
                String relative_path_column = MediaStore.Images.Media.RELATIVE_PATH;
                imageOutStreamUri = getSaveFileUri(fn,
                        relative_path,
                        display_name_column,
                        relative_path_column,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            OutputStream outputStream = resolver.openOutputStream(imageOutStreamUri);
            try (BufferedOutputStream writer = new BufferedOutputStream(outputStream)) {
                writer.write(stream);
            }
            Log.d(TAG,"saveFileContent success!!!!" + fn + " uri " + imageOutStreamUri);
        } catch (Exception e) {
            Log.d(TAG,"saveFileContent fail!!!!" + fn);
            e.printStackTrace();
        }
    }
}
