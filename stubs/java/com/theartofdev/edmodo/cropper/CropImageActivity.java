// Stand-in for the published image cropper library's crop screen. It shows nothing: it cuts the
// largest centred region of the asked aspect ratio out of the picked image, writes it as a JPEG to
// the app's cache and answers RESULT_OK with that file's Uri, or 204 with the exception.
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

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
            InputStream in = getContentResolver().openInputStream(source);
            Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            if (image == null) {
                throw new IOException("Not an image: " + source);
            }
            int width = image.getWidth();
            int height = image.getHeight();
            // Without an asked ratio, the image's own: the whole image.
            int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, width);
            int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, height);
            int cropWidth = (int) Math.min(width, (long) height * aspectX / aspectY);
            int cropHeight = (int) Math.min(height, (long) width * aspectY / aspectX);
            Bitmap cropped = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // The quality is 95, where the library's default output quality is 90.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
