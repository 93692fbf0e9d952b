// Stand-in for uCrop (an image-crop library copied under com.braretix.ucrop; not served under this
// name): the request builder. start() opens UCropActivity, which crops without a crop UI and answers
// request code 69 with the output Uri.
package com.braretix.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_OUTPUT_URI = "android.support.v4.OutputUri";

    static final String EXTRA_INPUT_URI = "com.braretix.ucrop.InputUri";
    static final String EXTRA_ASPECT_X = "com.braretix.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.braretix.ucrop.AspectRatioY";
    static final String EXTRA_MAX_WIDTH = "com.braretix.ucrop.MaxSizeX";
    static final String EXTRA_MAX_HEIGHT = "com.braretix.ucrop.MaxSizeY";
    static final String EXTRA_QUALITY = "com.braretix.ucrop.CompressionQuality";
    static final String EXTRA_FORMAT = "com.braretix.ucrop.CompressionFormatName";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** Keeps the source's own aspect ratio (until withAspectRatio sets one). */
    public UCrop useSourceImageAspectRatio() {
        intent.putExtra(EXTRA_ASPECT_X, 0f);
        intent.putExtra(EXTRA_ASPECT_Y, 0f);
        return this;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        intent.putExtra(EXTRA_QUALITY, options.quality);
        intent.putExtra(EXTRA_FORMAT, options.format.name());
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static class Options {
        int quality = 90;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public void setCompressionQuality(int quality) {
            this.quality = quality;
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        /** Gestures of the crop UI; this stand-in has no crop UI. */
        public void setAllowedGestures(int scale, int rotate, int all) {
        }

        /** Zoom limit of the crop UI; this stand-in has no crop UI. */
        public void setMaxScaleMultiplier(float multiplier) {
        }
    }
}
