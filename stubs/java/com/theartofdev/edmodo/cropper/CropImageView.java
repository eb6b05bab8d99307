// Stand-in for the published image cropper library: the editor uses only these nested types.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * This is a plain class here, not a View as in the library.
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }

    public static class CropResult {
        private Uri uri;
        private Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
