// Stand-in for Fresco's obfuscated ImageRequestBuilder: builds on the served builder.
package com.facebook.imagepipeline.l;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class c_2 {
    private final ImageRequestBuilder builder;

    private c_2(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    /** newBuilderWithSource. */
    public static c_2 a(Uri uri) {
        return new c_2(ImageRequestBuilder.newBuilderWithSource(uri));
    }

    /** build. */
    public b_2 n() {
        return new b_2(builder);
    }
}
