/*
 * A ViewPager that asks ViewScrollUtil whether nested children can scroll horizontally, and that
 * swallows IllegalArgumentException thrown during touch handling, returning false instead of
 * crashing.
 */
package com.obdeno.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdeno.common.util.ViewScrollUtil;

public class ViewPagerCompat extends ViewPager {

  public ViewPagerCompat(Context context) {
    super(context);
  }

  public ViewPagerCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Walks children from the highest index down and recurses into any child under the touch point,
   * translating x and y into that child's coordinates with the parent's scroll offset added; the
   * first child that can scroll by dx claims the gesture.
   */
  @Override protected boolean canScroll(View view, boolean checkV, int dx, int x, int y) {
    if (view instanceof ViewGroup) {
      final ViewGroup viewgroup = (ViewGroup) view;
      int count = viewgroup.getChildCount();
      final int scrollX = view.getScrollX();
      final int scrollY = view.getScrollY();
      for (int i = count - 1; i >= 0; i--) {
        final View child = viewgroup.getChildAt(i);
        if (x + scrollX >= child.getLeft()
            && x + scrollX < child.getRight()
            && y + scrollY >= child.getTop()
            && y + scrollY < child.getBottom()
            && canScroll(child, true, dx, x + scrollX - child.getLeft(),
            y + scrollY - child.getTop())) {
          return true;
        }
      }
    }
    // Recursive calls pass true, so descendants are asked whether they can scroll; -dx turns the
    // drag delta into a scroll direction.
    return checkV && ViewScrollUtil.canScrollHorizontally(view, -dx);
  }

  @Override public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
    boolean ret = false;
    try {
      ret = super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return ret;
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    boolean ret = false;
    try {
      ret = super.onTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    return ret;
  }
}
