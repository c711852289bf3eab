/*
 * Stand-in for the image cropper library's entry point (the served versions no longer have
 * activity() and getActivityResult): opens the cropper screen for a result and reads the result
 * it gives back.
 */
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The crop result carried by the cropper screen's result data, or null without data. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        return data == null ? null
                : (CropImageView.CropResult) data.getSerializableExtra(CropImageActivity.EXTRA_RESULT);
    }

    public static class ActivityBuilder {
        private final Intent options = new Intent();

        /**
         * The screen here never reads this option, while the library shows guidelines on its crop
         * window.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.putExtra(CropImageActivity.EXTRA_GUIDELINES, guidelines);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions sizeOptions) {
            options.putExtra(CropImageActivity.EXTRA_WIDTH, width);
            options.putExtra(CropImageActivity.EXTRA_HEIGHT, height);
            options.putExtra(CropImageActivity.EXTRA_SIZE_OPTIONS, sizeOptions);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(options).setClass(activity, CropImageActivity.class),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
