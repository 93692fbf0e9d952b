// Stand-in for ImagePicker (lzy, not served), obfuscated default ImageLoader: decodes a scaled-down
// bitmap of the image (or a frame of the video) straight from the file.
package com.lzy.imagepicker.b;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Decodes the image on the calling thread, halving its size while both sides stay at least the
 * target; a video gets a mini thumbnail, and a failed decode clears the view.
 */
public class a_2 implements b_2 {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Bitmap bitmap;
        if (path.matches("(?i).*\\.(mp4|3gp|mkv|webm|mov|avi)$")) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
