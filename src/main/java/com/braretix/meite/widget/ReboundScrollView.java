/*
 * Adds an over-pull at the top of a ScrollView. While the view is scrolled to the top,
 * onTouchEvent turns downward finger movement into applyPull, which shifts the single content
 * child and scales the target view. On release, springBack animates the pull back to zero through
 * the same applyPull. The fields startY and pull carry the gesture from one touch event to the
 * next.
 */
package com.braretix.meite.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that can be pulled down past its top: the content follows the finger at half
 * speed and the target view grows with the pull. On release both spring back.
 */
public class ReboundScrollView extends ScrollView {
    private static final float RESISTANCE = 0.5f;

    private View target;
    /**
     * Finger y where the pull began; -1 means no pull is being tracked.
     */
    private float startY = -1;
    private float pull;
    private ValueAnimator rebound;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view that grows while the content is pulled down. */
    public void setTargetView(View target) {
        this.target = target;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    // The start is taken from the first move seen at the top, so a pull continues
                    // smoothly from a normal scroll that has just reached the top.
                    if (startY < 0) {
                        startY = ev.getY();
                    }
                    // Example: the finger 200 pixels below startY gives dy 100 with RESISTANCE
                    // 0.5.
                    float dy = (ev.getY() - startY) * RESISTANCE;
                    if (dy > 0) {
                        applyPull(dy);
                        // Consumed so the ScrollView does not scroll as well.
                        return true;
                    }
                    // Moving back above the start resets the pull and lets the ScrollView scroll
                    // normally.
                    applyPull(0);
                } else {
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a real pull is consumed here; otherwise the release goes on to the
                // ScrollView, for example to start a fling.
                if (pull > 0) {
                    springBack();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void applyPull(float dy) {
        pull = dy;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(dy);
        }
        if (target != null && getHeight() > 0) {
            // The target grows by the pull as a share of this view's height: a 100 pixel pull in a
            // 1000 pixel view scales it to 1.1.
            float scale = 1 + dy / getHeight();
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    }

    private void springBack() {
        // A new release cancels a running rebound so that two animators do not compete over the
        // pull.
        if (rebound != null) {
            rebound.cancel();
        }
        rebound = ValueAnimator.ofFloat(pull, 0);
        rebound.setDuration(300);
        rebound.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets pull again, so pull is back at 0 when the animation ends.
                applyPull((Float) animation.getAnimatedValue());
            }
        });
        rebound.start();
    }
}
