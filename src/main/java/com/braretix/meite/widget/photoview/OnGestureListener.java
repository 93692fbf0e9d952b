/*
 * Package-private callback interface with drag, fling and scale methods taking floats.
 */
package com.braretix.meite.widget.photoview;

interface OnGestureListener {
    void onDrag(float f, float f2);

    void onFling(float f, float f2, float f3, float f4);

    void onScale(float f, float f2, float f3);
}
