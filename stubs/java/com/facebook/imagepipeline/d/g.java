// Stand-in for Fresco's obfuscated ImagePipeline: the served pipeline, with results wrapped for
// the obfuscated names.
package com.facebook.imagepipeline.d;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableImage;

public class g {
    private final ImagePipeline pipeline;

    public g(ImagePipeline pipeline) {
        this.pipeline = pipeline;
    }

    /** clearCaches: memory and disk. */
    public void c() {
        pipeline.clearCaches();
    }

    /** fetchDecodedImage. */
    public com.facebook.c.c_2<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2>> a(
            com.facebook.imagepipeline.l.b_2 request, Object callerContext) {
        // Each result becomes an a_2 holding the served reference and a c_2 of its image. When
        // getResult is called during a new-result callback, c.c_2 closes that reference once the
        // callback returns. With Fresco, the caller closes the cloned reference it gets.
        return new com.facebook.c.c_2<>(pipeline.fetchDecodedImage(request, callerContext),
                new com.facebook.c.c_2.Wrapper<com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2>>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public com.facebook.common.h.a_2<com.facebook.imagepipeline.g.c_2> wrap(Object result) {
                        CloseableReference<CloseableImage> reference = (CloseableReference<CloseableImage>) result;
                        return new com.facebook.common.h.a_2<>(reference,
                                new com.facebook.imagepipeline.g.c_2(reference.get()));
                    }
                });
    }
}
