/*
 * Lets the user close an activity by dragging its page to the right. initSwipeBack() sets a flag.
 * onPostCreate then moves the decor's first child into a frame layout driven by ViewDragHelper.
 * Only a drag from the left edge captures the page. On release, the page settles either fully off
 * screen or back at 0. Once it reaches the full width, the activity finishes without an exit
 * animation.
 */
package ai.talbevan.ttcloud.sdk.swipeBack;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An activity that the user closes by dragging its page to the right from the left edge.
 * initSwipeBack(), called in onCreate, turns it on; the page is wrapped in a drag layout once its
 * content exists.
 */
public class SwipeBackActivity extends AppCompatActivity {

    /**
     * Read only in onPostCreate, so initSwipeBack() must be called before that, for example in
     * onCreate.
     */
    private boolean swipeBack;

    protected void initSwipeBack() {
        swipeBack = true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so the decor's first child already holds the page set
        // by setContentView.
        if (swipeBack) {
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            View page = decor.getChildAt(0);
            // Skips a page that is already wrapped, so it is never wrapped twice.
            if (page != null && !(page instanceof SwipeBackLayout)) {
                // A view can have only one parent, so it is detached before being added to the
                // layout; index 0 puts the layout where the page was.
                decor.removeView(page);
                SwipeBackLayout layout = new SwipeBackLayout(this);
                layout.addView(page);
                decor.addView(layout, 0);
            }
        }
    }

    private class SwipeBackLayout extends FrameLayout {

        private final ViewDragHelper dragHelper;

        SwipeBackLayout(Context context) {
            super(context);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // Plain drags never capture the page; capture happens only through
                    // onEdgeDragStarted.
                    return false;
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    // The wrapped page is this layout's only child.
                    dragHelper.captureChildView(getChildAt(0), pointerId);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the page between 0 and the width; with a width of 1080, a left of -20
                    // becomes 0 and 1200 becomes 1080.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    // A range above zero lets the helper treat sideways moves as drags even over
                    // clickable children.
                    return getWidth();
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // Closes on any rightward fling or past a third of the width. At width 1080
                    // the mark is 360: left 400 settles at 1080, left 300 with xvel -50 returns to
                    // 0.
                    boolean close = xvel > 0 || child.getLeft() > getWidth() / 3;
                    dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    // Starts the computeScroll loop that moves the page step by step.
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                    // The width check stops a zero-width layout, where 0 >= 0, from finishing at
                    // once; the page is already off screen, so no exit animation is played.
                    if (left >= getWidth() && getWidth() > 0) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Takes touches from the children only once the helper sees an edge drag begin.
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layout.
            return true;
        }

        @Override
        public void computeScroll() {
            // Each call moves the settling page one step; it is posted again until the page stops.
            if (dragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }
    }
}
