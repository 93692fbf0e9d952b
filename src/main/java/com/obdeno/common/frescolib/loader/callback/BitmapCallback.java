package com.obdeno.common.frescolib.loader.callback;

/**
 * Told when a displayed image has been set (onSuccess, without a bitmap) or failed.
 */
public interface BitmapCallback extends ImageLoadCallback {
}
