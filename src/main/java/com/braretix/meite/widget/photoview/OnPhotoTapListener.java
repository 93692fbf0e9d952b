package com.braretix.meite.widget.photoview;

import android.widget.ImageView;

/**
 * 图片点击事件监听Listener
 */
public interface OnPhotoTapListener {

    /**
     * 图片点击事件监听
     *
     * @param view
     * @param x
     * @param y
     */
    void onPhotoTap(ImageView view, float x, float y);
}
