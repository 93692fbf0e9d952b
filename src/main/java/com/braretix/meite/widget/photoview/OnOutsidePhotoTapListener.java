/*
 * Single-method callback interface that receives only the ImageView concerned.
 */
package com.braretix.meite.widget.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
