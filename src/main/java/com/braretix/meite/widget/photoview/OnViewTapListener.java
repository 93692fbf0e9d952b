/*
 * Single-method callback interface receiving a View plus two float values.
 */
package com.braretix.meite.widget.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float f, float f2);
}
