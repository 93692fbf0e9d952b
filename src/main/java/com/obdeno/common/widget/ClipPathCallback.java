package com.obdeno.common.widget;

import android.graphics.Canvas;
import android.view.View;

/**
 * Clips the canvas of a ClipPathLayout before it draws.
 */
public interface ClipPathCallback {
    void clip(View view, Canvas canvas);
}
