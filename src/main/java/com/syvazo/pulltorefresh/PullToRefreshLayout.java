/*
 * Turns vertical drags over a wrapped scrolling child into a pull offset that moves the child, a
 * top header and a bottom footer together by translation. The touch hooks call startsPull to
 * choose a direction, then grow offset with resistance. On release, startRefresh or startLoadMore
 * parks the offset at plus or minus headerHeight and calls the listener. state goes INIT, PULLING,
 * REFRESHING or LOADING, DONE, and back to INIT through hideRunnable. A new pull starts only from
 * INIT, and every offset change ends in applyOffset.
 */
package com.syvazo.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view (e.g. PullableRecyclerView). Pulling down while the view is at its top
 * and letting go past the header height refreshes; pulling up while it is at its end loads more.
 * The listener is told, and refreshFinish ends either one.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /** Told when a refresh has filled the list. */
    public interface RefreshListener {
        void onRefreshDone();
    }

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    static final int INIT = 0;
    static final int PULLING = 1;
    static final int REFRESHING = 2;
    static final int LOADING = 3;
    /**
     * DONE keeps the finish message on screen and blocks new pulls until hideRunnable runs.
     */
    static final int DONE = 4;

    /** Finger travel is halved so the pull feels heavy. */
    private static final float RESISTANCE = 0.5f;

    private final TextView headerView;
    private final TextView footerView;
    /**
     * 50dp in pixels: the height of both indicators, the pull distance at which a release
     * triggers, and the offset held while refreshing or loading.
     */
    private final int headerHeight;
    private final int touchSlop;
    private OnPullListener onPullListener;
    private boolean pullDownEnable = true;
    private boolean pullUpEnable = true;
    private boolean isRecommend;
    private int state = INIT;
    /**
     * Current pull in pixels: positive when the content is moved down for a refresh, negative when
     * it is moved up for load more. Both the drag and the animator write it.
     */
    private float offset;
    private float downY;
    private float lastY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int direction;
    private ValueAnimator animator;

    /**
     * Posted by refreshFinish. A later autoRefresh removes it, so a pending hide cannot snap a new
     * refresh back to 0.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            state = INIT;
            animateOffsetTo(0);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before the indicators are created below, since their layout height reads it.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createIndicator(context, Gravity.TOP);
        footerView = createIndicator(context, Gravity.BOTTOM);
        // Header and footer are added before any inflated child, so content() finds the wrapped
        // view after them. At offset 0, applyOffset places them one headerHeight outside the top
        // and bottom edges.
        addView(headerView);
        addView(footerView);
        applyOffset();
    }

    private TextView createIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, gravity));
        return view;
    }

    /** The wrapped scrolling view: the first child that is not the header or footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        // With no wrapped view, applyOffset skips moving it and startsPull treats it as being at
        // its edge.
        return null;
    }

    /** Paints the pull-down header with a colour resource. */
    public void setHeaderBgColor(int colorRes) {
        headerView.setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setPullDownEnable(boolean enable) {
        pullDownEnable = enable;
    }

    public boolean getPullDownEnable() {
        return pullDownEnable;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    /** In recommend mode the finish message (e.g. how many items came) stays up longer. */
    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    /** Shows the header as refreshing and calls onRefresh, as a pull would. */
    public void autoRefresh() {
        // Also runs from DONE or in the middle of a pull; only a refresh or load that is already
        // running is left alone.
        if (state == REFRESHING || state == LOADING) {
            return;
        }
        removeCallbacks(hideRunnable);
        startRefresh();
    }

    /**
     * Ends a running refresh or load: shows message (or a default for result SUCCEED / FAIL) and
     * then hides the header or footer. Does nothing while neither runs.
     */
    public void refreshFinish(int result, String message) {
        TextView view;
        if (state == REFRESHING) {
            view = headerView;
            if (TextUtils.isEmpty(message)) {
                message = result == SUCCEED ? "刷新成功" : "刷新失败";
            }
        } else if (state == LOADING) {
            view = footerView;
            if (TextUtils.isEmpty(message)) {
                message = result == SUCCEED ? "加载成功" : "加载失败";
            }
        } else {
            return;
        }
        // Example: state LOADING, result FAIL, empty message. The footer shows the load-failure
        // default, state becomes DONE, and the footer hides after 500 ms, or 1500 ms in recommend
        // mode.
        view.setText(message);
        state = DONE;
        postDelayed(hideRunnable, isRecommend ? 1500 : 500);
    }

    int getState() {
        return state;
    }

    private void startRefresh() {
        state = REFRESHING;
        headerView.setText("正在刷新...");
        // At offset headerHeight the header's translation is 0, so the header shows in full above
        // the moved content.
        animateOffsetTo(headerHeight);
        if (onPullListener != null) {
            onPullListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        footerView.setText("正在加载...");
        animateOffsetTo(-headerHeight);
        if (onPullListener != null) {
            onPullListener.onLoadMore(this);
        }
    }

    /** Decides from a move of dy since the touch began whether a pull starts. */
    private boolean startsPull(float dy) {
        // Pulls start only from INIT, so no second pull begins while a refresh, a load or a finish
        // message is up.
        if (state != INIT || !isEnabled()) {
            return false;
        }
        View content = content();
        // dy is positive when the finger moved down, and canScrollVertically(-1) is false when the
        // content is at its top. Example: touchSlop 8 and dy 12 with the list at its top picks a
        // downward pull.
        if (dy > touchSlop && pullDownEnable && (content == null || !content.canScrollVertically(-1))) {
            direction = 1;
        } else if (dy < -touchSlop && pullUpEnable && (content == null || !content.canScrollVertically(1))) {
            direction = -1;
        } else {
            return false;
        }
        state = PULLING;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN leaves the gesture to the child until startsPull fires
                // on a move.
                downY = lastY = ev.getY();
                direction = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0 && startsPull(ev.getY() - downY)) {
                    // Resetting lastY here keeps the slop distance already travelled out of the
                    // offset.
                    lastY = ev.getY();
                    return true;
                }
                // Once a pull is under way, every later move is taken away from the child.
                return direction != 0;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                direction = 0;
                // Consuming DOWN keeps move and up events coming when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction == 0) {
                    if (startsPull(ev.getY() - downY)) {
                        lastY = ev.getY();
                    }
                    return true;
                }
                // Example: a 40 px finger move adds 20 px. With headerHeight 150 px, the finger
                // must travel 300 px before the release text appears.
                offset += (ev.getY() - lastY) * RESISTANCE;
                lastY = ev.getY();
                // Clamping keeps a pull on its own side: moving back past the start stops at 0
                // instead of turning a refresh into a load.
                offset = direction > 0 ? Math.max(0, offset) : Math.min(0, offset);
                boolean far = Math.abs(offset) >= headerHeight;
                if (direction > 0) {
                    headerView.setText(far ? "释放立即刷新" : "下拉刷新");
                } else {
                    footerView.setText(far ? "释放立即加载" : "上拉加载更多");
                }
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The state check drops the release if the state left PULLING during the drag, for
                // instance through autoRefresh.
                if (direction != 0 && state == PULLING) {
                    // Only a real UP past the threshold triggers. CANCEL or a short pull animates
                    // back to 0.
                    boolean release = Math.abs(offset) >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (release && direction > 0) {
                        startRefresh();
                    } else if (release) {
                        startLoadMore();
                    } else {
                        state = INIT;
                        animateOffsetTo(0);
                    }
                }
                direction = 0;
                return true;
            default:
                return true;
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            // Cancelling first stops two animators from writing offset at once; the new one starts
            // from wherever offset is now.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    /** Moves the content by the pull and the header or footer along with it. */
    private void applyOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        headerView.setTranslationY(offset - headerHeight);
        // The header sits one headerHeight above the content's shifted top and the footer one
        // below its bottom, so each comes into view as the content moves away from it.
        footerView.setTranslationY(headerHeight + offset);
    }
}
