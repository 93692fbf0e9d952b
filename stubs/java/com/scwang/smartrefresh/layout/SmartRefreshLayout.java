// Stand-in for SmartRefreshLayout 1.0 (not served): the refresh layout view (use this class name in
// layouts). It hosts one content view with a header above and a footer below. Pulling the content
// down past the header height (or autoRefresh, p) starts a refresh and calls the refresh
// listener; pulling it up past the footer height (or autoLoadmore, q, or reaching the end with
// auto load more on) starts a load and calls the load-more listener. finishRefresh (y) and
// finishLoadmore (z) end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.a.d_2;
import com.scwang.smartrefresh.layout.a.e_2;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.b.b_2;

/**
 * The offset jumps straight to its new value with no animator. The library instead animates the
 * header and footer open and back on release, finish and auto refresh, so here the content moves
 * in single steps.
 */
public class SmartRefreshLayout extends ViewGroup implements h {
    private static final float DRAG_RATE = 0.5f;

    private View content;
    private d_2 header;
    private e_2 footer;
    private com.scwang.smartrefresh.layout.g.c_2 refreshListener;
    private com.scwang.smartrefresh.layout.g.a_2 loadmoreListener;
    private com.scwang.smartrefresh.layout.g.b_2 multiListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore;
    private boolean headerTranslationContent = true;

    private b_2 state = b_2.None;
    /** Pull distance in px: above 0 the header shows, below 0 the footer. */
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadmore && content != null && !content.canScrollVertically(1)
                    && content.canScrollVertically(-1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- h ----

    @Override
    public h b(d_2 newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public h b(e_2 newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public h b(com.scwang.smartrefresh.layout.g.c_2 listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public h b(com.scwang.smartrefresh.layout.g.a_2 listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public h b(com.scwang.smartrefresh.layout.g.b_2 listener) {
        multiListener = listener;
        return this;
    }

    @Override
    public h f(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public h g(boolean enabled) {
        enableAutoLoadmore = enabled;
        return this;
    }

    @Override
    public h h(boolean enabled) {
        headerTranslationContent = enabled;
        requestLayout();
        return this;
    }

    @Override
    public h i(boolean enabled) {
        enableLoadmore = enabled;
        return this;
    }

    @Override
    public boolean p() {
        // This refresh starts at once, in the same call. The library's autoRefresh waits a short
        // delay and animates the header open first.
        return startRefresh();
    }

    @Override
    public boolean q() {
        if (!enableLoadmore || state != b_2.None) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                startLoadmore();
            }
        });
        return true;
    }

    @Override
    public h y() {
        if (state == b_2.Refreshing) {
            setState(b_2.RefreshFinish);
            if (header != null && multiListener != null) {
                multiListener.a(header, true);
            }
            finishAfter(header instanceof com.scwang.smartrefresh.layout.d.b_2
                    ? ((com.scwang.smartrefresh.layout.d.b_2) header).getFinishDuration() : 0);
        }
        return this;
    }

    @Override
    public h z() {
        if (state == b_2.Loading) {
            setState(b_2.LoadFinish);
            if (footer != null && multiListener != null) {
                multiListener.a(footer, true);
            }
            finishAfter(footer instanceof com.scwang.smartrefresh.layout.c.b_2
                    ? ((com.scwang.smartrefresh.layout.c.b_2) footer).getFinishDuration() : 0);
        }
        return this;
    }

    public b_2 getState() {
        return state;
    }

    // ---- work ----

    private boolean startRefresh() {
        if (!enableRefresh || state == b_2.Refreshing || state == b_2.Loading) {
            return false;
        }
        ensureHeaderAndFooter();
        setOffset(headerHeight());
        setState(b_2.Refreshing);
        if (multiListener != null) {
            multiListener.a(header, headerHeight(), headerHeight());
        }
        if (refreshListener != null) {
            refreshListener.a(this);
        }
        if (multiListener != null) {
            multiListener.a(this);
        }
        return true;
    }

    private boolean startLoadmore() {
        if (!enableLoadmore || state == b_2.Refreshing || state == b_2.Loading) {
            return false;
        }
        ensureHeaderAndFooter();
        setOffset(-footerHeight());
        setState(b_2.Loading);
        if (multiListener != null) {
            multiListener.a(footer, footerHeight(), footerHeight());
        }
        if (loadmoreListener != null) {
            loadmoreListener.b(this);
        }
        if (multiListener != null) {
            multiListener.b(this);
        }
        return true;
    }

    private void finishAfter(int millis) {
        Runnable back = new Runnable() {
            @Override
            public void run() {
                if (state == b_2.RefreshFinish || state == b_2.LoadFinish) {
                    setOffset(0);
                    setState(b_2.None);
                }
            }
        };
        if (millis <= 0) {
            back.run();
        } else {
            postDelayed(back, millis);
        }
    }

    private void setState(b_2 newState) {
        b_2 old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (multiListener != null) {
            multiListener.a(this, old, newState);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private int headerHeight() {
        return header == null ? 0 : Math.max(header.getView().getMeasuredHeight(), 1);
    }

    private int footerHeight() {
        return footer == null ? 0 : Math.max(footer.getView().getMeasuredHeight(), 1);
    }

    private void ensureHeaderAndFooter() {
        if (header == null) {
            b(new com.scwang.smartrefresh.layout.d.b_2(getContext()));
        }
        if (footer == null) {
            b(new com.scwang.smartrefresh.layout.c.b_2(getContext()));
        }
    }

    // ---- view ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child instanceof d_2 && header == null) {
                header = (d_2) child;
            } else if (child instanceof e_2 && footer == null) {
                footer = (e_2) child;
            } else if (content == null) {
                content = child;
            }
        }
        ensureHeaderAndFooter();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (content == null && !(child instanceof d_2) && !(child instanceof e_2)) {
            content = child;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(width - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
        int contentHeight = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                int spec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        : MeasureSpec.makeMeasureSpec(Math.max(height - getPaddingTop() - getPaddingBottom(), 0), MeasureSpec.EXACTLY);
                child.measure(childWidth, spec);
                contentHeight = child.getMeasuredHeight();
            } else {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = contentHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        int shift = headerTranslationContent ? offset : 0;
        if (content != null) {
            content.layout(left, top + shift, left + content.getMeasuredWidth(), top + shift + content.getMeasuredHeight());
        }
        if (header != null) {
            View view = header.getView();
            int hb = top + Math.max(offset, 0);
            view.layout(left, hb - view.getMeasuredHeight(), left + view.getMeasuredWidth(), hb);
        }
        if (footer != null) {
            View view = footer.getView();
            int ft = bottom + Math.min(offset, 0);
            view.layout(left, ft, left + view.getMeasuredWidth(), ft + view.getMeasuredHeight());
        }
    }

    /**
     * Only plain touch events are handled here. The library also takes part in nested scrolling,
     * so content that scrolls through nested scrolling does not drive the pull in this stub.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state == b_2.Refreshing || state == b_2.Loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                    dragging = true;
                }
                lastY = ev.getY();
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && content != null
                    && state != b_2.Refreshing && state != b_2.Loading;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int pulled = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (pulled > 0 && enableRefresh) {
                    setOffset(pulled);
                    setState(pulled >= headerHeight() ? b_2.ReleaseToRefresh : b_2.PullDownToRefresh);
                    if (multiListener != null) {
                        multiListener.a(header, pulled / (float) headerHeight(), pulled, headerHeight(), headerHeight());
                    }
                } else if (pulled < 0 && enableLoadmore) {
                    setOffset(pulled);
                    setState(-pulled >= footerHeight() ? b_2.ReleaseToLoad : b_2.PullUpToLoad);
                    if (multiListener != null) {
                        multiListener.a(footer, -pulled / (float) footerHeight(), -pulled, footerHeight(), footerHeight());
                    }
                } else {
                    setOffset(0);
                }
                lastY = ev.getY();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == b_2.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = b_2.None;
                    startRefresh();
                } else if (state == b_2.ReleaseToLoad && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = b_2.None;
                    startLoadmore();
                } else {
                    // The releasing callback fires once with the offset at release before the jump
                    // to 0. The library calls it on each frame of the rebound animation.
                    if (multiListener != null && offset > 0) {
                        multiListener.b(header, offset / (float) headerHeight(), offset, headerHeight(), headerHeight());
                    } else if (multiListener != null && offset < 0) {
                        multiListener.b(footer, -offset / (float) footerHeight(), -offset, footerHeight(), footerHeight());
                    }
                    setOffset(0);
                    setState(b_2.None);
                }
                return true;
            default:
                return true;
        }
    }
}
