/*
 * Stand-in for the image cropper library's view (not served here; a UI library is not rebuilt):
 * only the option constants and the result that the project uses.
 */
package com.canhub.cropper;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public class CropImageView {
    public enum Guidelines {
        ON
    }

    public enum RequestSizeOptions {
        RESIZE_FIT
    }

    /** What the cropper screen gives back: the cropped image's Uri, or the error. */
    public static class CropResult implements Serializable {
        private final String uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri == null ? null : uri.toString();
            this.error = error;
        }

        /** The cropped image's Uri. */
        public Uri getUriContent() {
            return uri == null ? null : Uri.parse(uri);
        }

        public String getUriFilePath(Context context, boolean uniqueName) {
            // Context and uniqueName are ignored here; the library uses them to produce a file
            // path.
            return uri == null ? null : Uri.parse(uri).getPath();
        }

        public Exception getError() {
            return error;
        }
    }
}
