// Stand-in for ImagePicker (lzy, not served), obfuscated ImageLoader: shows a picked file's picture
// in an ImageView of the picker's grid.
package com.lzy.imagepicker.b;

import android.app.Activity;
import android.widget.ImageView;

public interface b_2 {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
