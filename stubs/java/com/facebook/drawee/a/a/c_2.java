// Stand-in for Fresco's obfuscated entry class (Fresco): starts and reaches the served Fresco.
package com.facebook.drawee.a.a;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.d.g;
import com.facebook.imagepipeline.d.h;

public class c_2 {
    /** initialize. */
    public static void a(Context context, h config) {
        Fresco.initialize(context, config.getConfig());
    }

    /** getImagePipeline. */
    public static g c() {
        return new g(Fresco.getImagePipeline());
    }
}
