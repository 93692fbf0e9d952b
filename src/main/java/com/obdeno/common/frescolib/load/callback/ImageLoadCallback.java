package com.obdeno.common.frescolib.load.callback;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Progress of a prefetch: onResult for a result that is not final yet, onFinished once done.
 */
public interface ImageLoadCallback {
    void onResult(Uri uri, Bitmap bitmap);

    void onFinished(Uri uri);
}
