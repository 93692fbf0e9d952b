/*
 * Forwards straight to ImageUtils.compressToFile, so both names compress a bitmap to a file the
 * same way.
 */
package com.obdeno.common.util;

import android.graphics.Bitmap;

/**
 * Another name for {@link ImageUtils}.
 */
public class ImageUtil {
    public static boolean compressToFile(String path, Bitmap bitmap, String format, long maxBytes) {
        return ImageUtils.compressToFile(path, bitmap, format, maxBytes);
    }
}
