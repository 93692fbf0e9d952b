// Stand-in for Fresco's obfuscated BaseBitmapDataSubscriber: on the final result, the decoded
// bitmap (or null when the image is not a bitmap) goes to a. The bitmap is valid during a only.
package com.facebook.imagepipeline.e;

import android.graphics.Bitmap;

import com.facebook.c.c_2;
import com.facebook.common.h.a_2;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class b_2 extends com.facebook.c.b_2<a_2<com.facebook.imagepipeline.g.c_2>> {
    @Override
    protected void e(c_2<a_2<com.facebook.imagepipeline.g.c_2>> dataSource) {
        if (!dataSource.e()) {
            return;
        }
        a_2<com.facebook.imagepipeline.g.c_2> reference = dataSource.getResult();
        Bitmap bitmap = null;
        if (reference != null && reference.a() != null) {
            CloseableImage image = reference.a().getCloseableImage();
            if (image instanceof CloseableBitmap) {
                bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
            }
        }
        a(bitmap);
    }

    /** onNewResultImpl(Bitmap). */
    protected abstract void a(Bitmap bitmap);
}
