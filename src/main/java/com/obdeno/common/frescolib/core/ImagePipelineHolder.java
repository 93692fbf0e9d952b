package com.obdeno.common.frescolib.core;

/**
 * The running image pipeline and its factory (Fresco must be initialised).
 */
public class ImagePipelineHolder {
    public static com.facebook.imagepipeline.d.g getImagePipeline() {
        return com.facebook.drawee.a.a.c_2.c();
    }

    public static com.facebook.imagepipeline.d.j getImagePipelineFactory() {
        return com.facebook.imagepipeline.d.j.a();
    }
}
