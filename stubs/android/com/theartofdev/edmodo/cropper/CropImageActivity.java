// Stand-in for Android-Image-Cropper's crop screen (com.theartofdev.edmodo.cropper.CropImageActivity):
// at once, without user input, center-crops the picture at the intent's uri to the aspect ratio (extras
// aspectX/aspectY; 0 keeps the picture's shape), writes it as a JPEG in the cache dir and returns its
// file:// uri, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error (extra "error").
package com.theartofdev.edmodo.cropper;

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
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try (InputStream s = getContentResolver().openInputStream(in.getData())) {
            Bitmap src = BitmapFactory.decodeStream(s);
            if (src == null) throw new IOException("Cannot read the picture at " + in.getData());
            int w = src.getWidth(), h = src.getHeight();
            int ax = in.getIntExtra("aspectX", 0), ay = in.getIntExtra("aspectY", 0);
            if (ax > 0 && ay > 0) {
                if ((long) w * ay > (long) h * ax) w = h * ax / ay;
                else h = w * ay / ax;
            }
            Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            File f = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream o = new FileOutputStream(f)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra("error", e));
        }
        finish();
    }
}
