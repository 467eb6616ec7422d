// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper.CropImageView): only its guideline
// setting is named by the code.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { ON }
}
