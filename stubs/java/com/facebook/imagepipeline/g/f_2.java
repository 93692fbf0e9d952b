// Stand-in for Fresco's obfuscated ImageInfo: a decoded image's width (a) and height (b).
package com.facebook.imagepipeline.g;

public interface f_2 {
    int a();

    int b();
}
