/*
 * Draws a view into a new bitmap at its measured size, through the shared helper instance
 * INSTANCE.
 */
package com.braretix.meite.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obdeno.common.prefs.Logger;

public final class ViewShot {

    public static final ViewShotHelper INSTANCE = new ViewShotHelper();

    public static final class ViewShotHelper {

        /**
         * The view must already be measured: a width or height of 0 makes Bitmap.createBitmap
         * throw IllegalArgumentException. ARGB_4444 uses 2 bytes per pixel, e.g. 1080×1920 takes
         * about 4 MB, at the cost of colour depth.
         */
        public final Bitmap captureView(View
                                                view) {
            int height = view.getMeasuredHeight();
            int width = view.getMeasuredWidth();
            Logger.log("height = " + height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            view.draw((Canvas) canvas);
            return bitmap;
        }

        private ViewShotHelper() {

        }
    }

}
