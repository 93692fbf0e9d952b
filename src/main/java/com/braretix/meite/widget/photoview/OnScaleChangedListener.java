/*
 * Single-method callback interface taking three float arguments and returning nothing.
 */
package com.braretix.meite.widget.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float f, float f2, float f3);
}
