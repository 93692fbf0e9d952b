// Stand-in for the Sina Weibo SDK (not served, obfuscated names kept): image part of a share message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    /** Sets the image to share. */
    public void a(Bitmap bitmap) {
        this.image = bitmap;
    }
}
