// Stand-in for Fresco's obfuscated ImageRequest: the served ImageRequest under this name.
package com.facebook.imagepipeline.l;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class b_2 extends ImageRequest {
    protected b_2(ImageRequestBuilder builder) {
        super(builder);
    }

    /** fromUri. */
    public static b_2 a(Uri uri) {
        return uri == null ? null : new b_2(ImageRequestBuilder.newBuilderWithSource(uri));
    }
}
