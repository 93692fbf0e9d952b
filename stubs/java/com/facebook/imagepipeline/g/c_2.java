// Stand-in for Fresco's obfuscated CloseableImage: a served CloseableImage.
package com.facebook.imagepipeline.g;

import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Wraps one served image and passes its width and height through; unlike Fresco's CloseableImage,
 * it has no close method.
 */
public class c_2 implements f_2 {
    private final CloseableImage image;

    public c_2(CloseableImage image) {
        this.image = image;
    }

    public CloseableImage getCloseableImage() {
        return image;
    }

    @Override
    public int a() {
        return image.getWidth();
    }

    @Override
    public int b() {
        return image.getHeight();
    }
}
