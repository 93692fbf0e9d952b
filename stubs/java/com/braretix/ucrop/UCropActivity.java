// Stand-in for uCrop's crop screen (not served under this name): crops the source image to the
// centre at the asked aspect ratio, scales it down to the maximum size, writes it to the output Uri
// and returns RESULT_OK with that Uri (RESULT_CANCELED when the image can't be read or written).
package com.braretix.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream stream = getContentResolver().openInputStream((Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(stream);
            }
            if (source == null) {
                throw new IllegalArgumentException("not an image");
            }
            Bitmap cropped = crop(source, in.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0f), in.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0f),
                    in.getIntExtra(UCrop.EXTRA_MAX_WIDTH, 0), in.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, 0));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(in.hasExtra(UCrop.EXTRA_FORMAT)
                    ? in.getStringExtra(UCrop.EXTRA_FORMAT) : Bitmap.CompressFormat.JPEG.name());
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(format, in.getIntExtra(UCrop.EXTRA_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The largest centred part with ratio x:y (the whole image for 0:0), no larger than maxW x maxH. */
    static Bitmap crop(Bitmap source, float x, float y, int maxW, int maxH) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (x > 0 && y > 0) {
            if (w * y > h * x) {
                w = Math.round(h * x / y);
            } else {
                h = Math.round(w * y / x);
            }
        }
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        float scale = 1f;
        if (maxW > 0 && maxH > 0) {
            scale = Math.min(1f, Math.min(maxW / (float) w, maxH / (float) h));
        }
        if (scale < 1f) {
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return result;
    }
}
