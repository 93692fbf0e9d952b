package com.obdeno.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload: scaled to a width and re-encoded until they fit a byte limit.
 */
public class ImageUtils {

    /**
     * Reads the image at src, scales it down to at most maxWidth by maxHeight (-1 or 0: no limit,
     * aspect kept) and writes it to dst as JPEG of at most maxBytes. True when dst was written.
     */
    public static boolean compressImage(String src, String dst, int maxWidth, int maxHeight, long maxBytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        float scale = 1f;
        if (maxWidth > 0 && bounds.outWidth > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) bounds.outWidth);
        }
        if (maxHeight > 0 && bounds.outHeight > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) bounds.outHeight);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth * scale * options.inSampleSize * 2 <= bounds.outWidth
                && options.inSampleSize < 64) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return compressToFile(dst, bitmap, "jpg", maxBytes);
    }

    /**
     * Encodes the bitmap ("png" losslessly, anything else as JPEG with falling quality) until it
     * fits maxBytes, and writes it to path. True when written.
     */
    public static boolean compressToFile(String path, Bitmap bitmap, String format, long maxBytes) {
        if (bitmap == null || path == null) {
            return false;
        }
        boolean png = "png".equalsIgnoreCase(format);
        Bitmap.CompressFormat compressFormat = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(compressFormat, quality, out);
        while (!png && out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(compressFormat, quality, out);
        }
        File file = new File(path);
        FileUtil.createDir(file.getParentFile());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            Utility.closeQuietly(fos);
        }
    }
}
