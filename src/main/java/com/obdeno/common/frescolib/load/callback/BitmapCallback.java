package com.obdeno.common.frescolib.load.callback;

/**
 * Outcome of an image load: what was loaded, or why it failed.
 */
public interface BitmapCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
