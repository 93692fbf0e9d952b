/*
 * RecyclerView that keeps touch gestures for itself: each time it is asked whether to intercept an
 * event, it first tells its parent chain not to intercept, then returns the normal RecyclerView
 * decision.
 */
package com.braretix.meite.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public final class HotCircleRecyclerView extends RecyclerView {
    public HotCircleRecyclerView(Context context) {
        super(context);
    }

    public HotCircleRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HotCircleRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(motionEvent);
    }

}
