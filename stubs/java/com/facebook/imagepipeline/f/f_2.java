// Stand-in for Fresco's obfuscated SimpleProgressiveJpegConfig: the served one under this name.
package com.facebook.imagepipeline.f;

import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;

public class f_2 extends SimpleProgressiveJpegConfig {
}
