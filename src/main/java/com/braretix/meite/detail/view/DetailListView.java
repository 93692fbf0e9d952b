/*
 * A ListView measured tall enough to lay out every row, so that an enclosing scroll view moves it
 * instead of the list scrolling itself. Because the list never scrolls itself, it watches scroll
 * changes anywhere in its window's view tree, and it also runs the same check after each layout.
 * The check fires the listener only when the last row goes from hidden to visible.
 */
package com.braretix.meite.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

/**
 * A list laid out at its full height inside DetailScrollView, so the scroll view scrolls it. It
 * tells its listener each time its last row (the load-more footer while there is one) comes into
 * view.
 */
public class DetailListView extends ListView {
    private OnLastItemVisibleListener onLastItemVisibleListener;
    /**
     * The result of the previous check. Comparing against it makes the listener fire once per
     * appearance of the last row, not on every scroll step while the row stays on screen.
     */
    private boolean lastVisible;
    private final Rect visibleRect = new Rect();
    /**
     * The list's own scroll callbacks stay silent while the outer scroll view moves it. The view
     * tree observer reports those outer scrolls instead.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLastItem();
        }
    };

    public DetailListView(Context context) {
        super(context);
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.onLastItemVisibleListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every row is laid out; the enclosing scroll view does the scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rechecks after layout, so that rows appended by a new page, or a shrunk list, update the
        // visibility state without waiting for a scroll.
        checkLastItem();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the window's observer does not keep a
        // detached list alive.
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    private void checkLastItem() {
        View last = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        // The last child has to be the adapter's final position. getLocalVisibleRect returns false
        // once the outer scroll view has clipped that row entirely off screen.
        boolean visible = last != null && getLastVisiblePosition() == getCount() - 1
                && last.getLocalVisibleRect(visibleRect);
        if (visible && !lastVisible && onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        lastVisible = visible;
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
