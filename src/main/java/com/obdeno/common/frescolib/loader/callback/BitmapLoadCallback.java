package com.obdeno.common.frescolib.loader.callback;

import android.net.Uri;

/**
 * Receives a fetched bitmap, or the cause of the failure.
 */
public interface BitmapLoadCallback extends ImageLoadCallback {
    void onFailure(Uri uri, Throwable throwable);

    @Override
    default void onFailure(Uri uri) {
        onFailure(uri, null);
    }
}
