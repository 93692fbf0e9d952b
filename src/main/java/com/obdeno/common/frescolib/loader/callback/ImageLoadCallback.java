package com.obdeno.common.frescolib.loader.callback;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Outcome of loading an image. It is also a prefetch callback of FrescoUtils: a finished prefetch
 * reports onSuccess (without a bitmap: the image is in the cache), partial results are ignored.
 */
public interface ImageLoadCallback extends com.obdeno.common.frescolib.load.callback.ImageLoadCallback {
    void onSuccess(Uri uri, Bitmap bitmap);

    void onFailure(Uri uri);

    @Override
    default void onResult(Uri uri, Bitmap bitmap) {
    }

    @Override
    default void onFinished(Uri uri) {
        onSuccess(uri, null);
    }
}
