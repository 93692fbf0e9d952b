/*
 * Clips its content to a rounded rectangle by handing drawing to a RoundRectHelper through the
 * inherited clip callback. Corner radius and clip size come from XML attributes and can be changed
 * later by the setters, which forward to the helper and trigger a redraw.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

public class RoundLayout extends ClipPathLayout {

  /**
   * Initialised after the superclass constructor returns but before the rest of each constructor
   * body, so it exists when attributes are applied.
   */
  @NonNull private RoundRectHelper roundHelper = new RoundRectHelper(this);

  public RoundLayout(@NonNull Context context) {
    super(context);
    setupClipCallback();
  }

  public RoundLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
    super(context, attrs);
    // Attributes are read before the callback is installed, so the redraw that installing it
    // triggers already uses the XML values.
    roundHelper.applyAttributes(context, attrs);
    setupClipCallback();
  }

  public RoundLayout(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    roundHelper.applyAttributes(context, attrs);
    setupClipCallback();
  }

  private void setupClipCallback() {
    setClipPathCallBack(new ClipPathCallback() {
      @Override public void clip(View view, @NonNull Canvas canvas) {
        roundHelper.clipCanvas(canvas);
      }
    });
  }

  /**
   * Values are pixels; -1 makes the helper fall back to the measured size.
   */
  public void setRoundHeight(int height) {
    roundHelper.setHeight(height);
  }

  public void setRoundRadius(int radius) {
    roundHelper.setRadius(radius);
  }

  public void setRoundWidth(int width) {
    roundHelper.setWidth(width);
  }
}
