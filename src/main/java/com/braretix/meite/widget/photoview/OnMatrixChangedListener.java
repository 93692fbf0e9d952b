/*
 * Single-method callback interface that is handed one RectF argument.
 */
package com.braretix.meite.widget.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rectF);
}
