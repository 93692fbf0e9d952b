/*
 * A RelativeLayout that lets an installed ClipPathCallback clip the canvas before both its own
 * drawing and its children's drawing. Each pass saves the canvas, applies the callback's clip,
 * draws, then restores, so the clip never leaks to siblings or the parent. With no callback set it
 * draws as a plain RelativeLayout.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClipPathLayout extends RelativeLayout {
  private ClipPathCallback clipPathCallback;

  public ClipPathLayout(@NonNull Context context) {
    super(context);
  }

  public ClipPathLayout(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ClipPathLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void dispatchDraw(@NonNull Canvas canvas) {
    canvas.save();
    if (clipPathCallback != null)
      clipPathCallback.clip(this, canvas);
    super.dispatchDraw(canvas);
    canvas.restore();
  }

  @Override public void draw(@NonNull Canvas canvas) {
    canvas.save();
    if (clipPathCallback != null)
      clipPathCallback.clip(this, canvas);
    super.draw(canvas);
    canvas.restore();
  }

  public final void setClipPathCallBack(ClipPathCallback clipPathCallback) {
    this.clipPathCallback = clipPathCallback;
    // Redraws at once so the new clip applies without waiting for another invalidation.
    invalidate();
  }
}
