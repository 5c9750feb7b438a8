// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (image cropper library): only the
// Guidelines option the callers pass is kept; the stand-in has no cropping view.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    public enum Guidelines { ON }

    private CropImageView() {
    }
}
