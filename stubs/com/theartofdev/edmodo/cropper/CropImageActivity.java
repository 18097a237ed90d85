// Stand-in for the Android-Image-Cropper library's CropImageActivity, written from what the app's
// callers ask of it. Not interactive: it crops the source image (or, with none given, one the user
// picks) at its centre to the aspect ratio asked for (1:1 when only a fixed ratio is asked for),
// scales it to the requested size (at least the minimum size), saves it as a JPEG in the cache and
// returns its file uri (RESULT_OK), or the error (CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE). Needs its
// <activity> entry in the app's manifest.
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

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            if (source == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            } else {
                crop(source);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void crop(Uri source) {
        Intent options = getIntent();
        Intent result = new Intent();
        try {
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("not an image: " + source);
            }
            int aspectX = options.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = options.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            if (aspectX == 0 && options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                aspectX = 1;
                aspectY = 1;
            }
            int width = image.getWidth();
            int height = image.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) width * aspectY > (long) height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            int outWidth = Math.max(options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, width), options.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0));
            int outHeight = Math.max(options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, height), options.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0));
            Bitmap scaled = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
