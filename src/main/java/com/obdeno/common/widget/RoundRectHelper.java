/*
 * Computes a rounded rectangle centred inside the view's padding and clips the owning view to it.
 * From Lollipop on, an outline provider with clipToOutline does the clipping; below that,
 * clipCanvas clips the canvas with a path on each draw, with a software layer forced from
 * Honeycomb up to before Jelly Bean MR2. Radius, width and height use -1 to mean fall back: to a
 * dimension resource for the radius, to the measured size for width and height.
 */
package com.obdeno.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.obdeno.common.res.AppResources;

public class RoundRectHelper {

  private int radius = -1;
  private int width = -1;
  private int height = -1;
  private View view;
  @NonNull private Path clipPath = new Path();
  @NonNull private Rect clipRect = new Rect();
  /**
   * Typed as Object; it is only created and cast inside the Lollipop branch.
   */
  private Object outlineProvider;

  public RoundRectHelper(@NonNull View view) {
    this.view = view;
    if (isOutlineSupported()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
          Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
        // Canvas path clipping is not supported with hardware acceleration before API 18, so the
        // view draws in a software layer.
        this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        outlineProvider = new ViewOutlineProvider() {
          @TargetApi(Build.VERSION_CODES.LOLLIPOP)
          @Override public void getOutline(View view, @NonNull Outline outline) {
            // Called by the framework whenever the outline is rebuilt, so current sizes and radius
            // are read each time.
            outline.setRoundRect(computeClipRect(), getRadius());
          }
        };
        this.view.setOutlineProvider((ViewOutlineProvider) outlineProvider);
        this.view.setClipToOutline(true);
      }
    }
  }

  @NonNull private Rect computeClipRect() {
    final int measuredWidth = view.getMeasuredWidth();
    final int measuredHeight = view.getMeasuredHeight();
    int top = view.getPaddingTop();
    int bottom = view.getPaddingBottom();
    int left = view.getPaddingLeft();
    int right = view.getPaddingRight();
    int width = this.width != -1 ? this.width : measuredWidth;
    int height = this.height != -1 ? this.height : measuredHeight;
    // The shift binds after the subtraction, halving the free space: measured 200x100, padding 10
    // on each side, width 100 and height -1 give (200-20-100)>>1 = 40 and (100-20-100)>>1 = -10,
    // so the rect runs from 50,0 to 150,100.
    int diffHorizontal = measuredWidth - left - right - width >> 1;
    int diffVertical = measuredHeight - top - bottom - height >> 1;
    clipRect.set(left + diffHorizontal,
        top + diffVertical,
        left + diffHorizontal + width,
        top + diffVertical + height);
    // Returns the shared clipRect instance, which each call overwrites.
    return clipRect;
  }

  private int getRadius() {
    // -1 means no radius was set, so the dimension resource is used; 0 is a valid square corner.
    return radius != -1 ? radius
        : view.getResources().getDimensionPixelSize(AppResources.dimen.round_rect_radius);
  }

  private boolean isOutlineSupported() {
    return true;
  }

  public void setRadius(int latestRadius) {
    radius = latestRadius;
    view.invalidate();
  }

  public void applyAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
    if (isOutlineSupported()) {
      Resources.Theme theme = context.getTheme();
      if (theme != null) {
        TypedArray array = theme.obtainStyledAttributes(attrs, AppResources.styleable.RoundRect, 0, 0);
        // Current field values act as defaults, so attributes left out of the XML keep -1.
        radius = array.getDimensionPixelSize(AppResources.styleable.RoundRect_roundRectRadius, radius);
        width = array.getDimensionPixelSize(AppResources.styleable.RoundRect_roundRectWidth, width);
        height = array.getDimensionPixelSize(AppResources.styleable.RoundRect_roundRectHeight, height);
        array.recycle();
      }
    }
  }

  public void clipCanvas(@NonNull Canvas canvas) {
    // Lollipop and later clip through the outline, so path clipping is skipped there.
    if (isOutlineSupported() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      clipPath.reset();
      int roundRadius = getRadius();
      Rect rect = computeClipRect();
      // Skips clipping when the radius is 0 and the rect covers the whole measured view, since the
      // clip would change nothing.
      if (roundRadius != 0 || rect.left != 0 || rect.top != 0 ||
          rect.right != view.getMeasuredWidth() || rect.bottom != view.getMeasuredHeight()) {
        clipPath.addRoundRect(new RectF(rect), roundRadius, roundRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
      }
    }
  }

  public void setWidth(int width) {
    this.width = width;
    // Only redraws; the clip does not change the view's measured size.
    view.invalidate();
  }

  public void setHeight(int height) {
    this.height = height;
    view.invalidate();
  }
}
