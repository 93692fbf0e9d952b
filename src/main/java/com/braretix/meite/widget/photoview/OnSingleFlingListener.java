/*
 * Callback given two MotionEvents and two floats, returning a boolean result.
 */
package com.braretix.meite.widget.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2);
}
