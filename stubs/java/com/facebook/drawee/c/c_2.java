// Stand-in for Fresco's obfuscated BaseControllerListener: a served controller listener that
// reports the final image (a) and failures (b) under the obfuscated names.
package com.facebook.drawee.c;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;

public class c_2<INFO> extends BaseControllerListener<ImageInfo> {
    /** onFinalImageSet. */
    public void a(String id, INFO imageInfo, Animatable animatable) {
    }

    /** onFailure. */
    public void b(String id, Throwable throwable) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
        // Fresco hands a final-image listener the image info object itself; here a receives a
        // wrapper instead: a c_2 around a CloseableImage, an anonymous f_2 giving only width and
        // height for other infos, or null when the info is null.
        com.facebook.imagepipeline.g.f_2 info = null;
        if (imageInfo instanceof CloseableImage) {
            info = new com.facebook.imagepipeline.g.c_2((CloseableImage) imageInfo);
        } else if (imageInfo != null) {
            info = new com.facebook.imagepipeline.g.f_2() {
                @Override
                public int a() {
                    return imageInfo.getWidth();
                }

                @Override
                public int b() {
                    return imageInfo.getHeight();
                }
            };
        }
        a(id, (INFO) info, animatable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        b(id, throwable);
    }
}
