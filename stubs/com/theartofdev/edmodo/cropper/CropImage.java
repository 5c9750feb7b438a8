// Stand-in for com.theartofdev.edmodo.cropper.CropImage (image cropper library, not available to
// this build): starts CropImageActivity and reads back the Uri of the cropped JPEG or the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_X = "cropper.x", EXTRA_Y = "cropper.y", EXTRA_URI = "cropper.uri", EXTRA_ERRO = "cropper.erro";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Null when the crop was cancelled (no data). */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_URI), (Exception) data.getSerializableExtra(EXTRA_ERRO));
    }

    public static final class ActivityBuilder {

        private int x, y;

        public ActivityBuilder setAspectRatio(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** The stand-in shows no guide lines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            Intent it = new Intent(activity, CropImageActivity.class).putExtra(EXTRA_X, x).putExtra(EXTRA_Y, y);
            activity.startActivityForResult(it, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;
        private final Exception erro;

        ActivityResult(Uri uri, Exception erro) {
            this.uri = uri;
            this.erro = erro;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return erro;
        }
    }
}
