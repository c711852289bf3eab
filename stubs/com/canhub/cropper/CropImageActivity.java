/*
 * Stand-in for the image cropper library's screen (not served here; a UI library is not rebuilt):
 * it asks the system for an image, scales it to fit the requested size, writes it as a JPEG in
 * the cache folder and returns it as a CropImageView.CropResult. A cancelled pick returns
 * RESULT_CANCELED; an unreadable image returns CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE
 * with the error.
 */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    public static final String EXTRA_GUIDELINES = "guidelines";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_SIZE_OPTIONS = "size_options";
    public static final String EXTRA_RESULT = "result";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // The picked image is used whole, with no crop window; the library lets the user
            // choose the area.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                File cropped = scaleToFile(data.getData());
                setResult(RESULT_OK, resultIntent(new CropImageView.CropResult(Uri.fromFile(cropped), null)));
            } catch (IOException e) {
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, resultIntent(new CropImageView.CropResult(null, e)));
            }
        }
        finish();
    }

    private static Intent resultIntent(CropImageView.CropResult result) {
        return new Intent().putExtra(EXTRA_RESULT, result);
    }

    private File scaleToFile(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot read image " + source);
        }
        int width = getIntent().getIntExtra(EXTRA_WIDTH, 0);
        int height = getIntent().getIntExtra(EXTRA_HEIGHT, 0);
        // This only ever shrinks to fit and never reads the size option the library honours. For
        // example, 4000x3000 into 1000x1000 scales by min(0.25, 0.33) to give 1000x750.
        if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
